/*
 * Parses a binary record buffer into (id, offset, length) entries and reads int, byte or string
 * values back by id. load scans the buffer once and records FieldRef positions without copying any
 * bytes. The getters later move the shared buffer to an entry's offset and read from there, so
 * load must run before any lookup. Lookups by id sort the entries lazily and binary-search them,
 * while findEntries scans them linearly.
 */
package com.um.youpai.net;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.um.util.LogManager;

public class PacketReader {
    private ByteBuffer buffer;
    private String charset = null;
    private final ArrayList entries = new ArrayList();
    /**
     * False after each load. sortEntries sets it, so findEntry sorts at most once per load.
     */
    private boolean sorted;

    public PacketReader() {
    }

    private FieldRef findEntry(int id) {
        FieldRef resultEntry = null;
        if (!sorted) {
            sortEntries();
        }
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            FieldRef entry = (FieldRef) entries.get(mid);
            // With duplicate ids this returns whichever matching entry the search lands on;
            // findEntries returns all of them.
            if (entry.id == id) {
                resultEntry = entry;
                break;
            } else if (entry.id > id) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        return resultEntry;
    }

    public int getIntValue(int id) {
        // -1 is returned both for a missing id and for a failed read, so it cannot be told apart
        // from a stored -1.
        int v = -1;

        try {
            FieldRef entry = findEntry(id);
            v = readInt(entry);
        } catch (Exception e) {
            LogManager.logException(e);
        }

        return v;
    }

    public int readInt(FieldRef entry) {
        int v = -1;

        if (entry != null) {
            ((Buffer) buffer).position(entry.offset);
            v = buffer.getInt();
        }

        return v;
    }

    public void sortEntries() {
        sorted = true;
        Collections.sort(this.entries, new EntryComparator(this));
    }

    public boolean load(ByteBuffer buf, String cs) {
        int readableCount = 0;
        int id;
        int len;

        sorted = false;
        entries.clear();
        buffer = buf;
        charset = (cs == null) ? "utf-8" : cs;
        if (buf != null) {
            // A buffer that was just filled still has its position at the byte count, so position
            // 40 means 40 readable bytes. A zero position means the caller already flipped the
            // buffer, so the limit is used instead.
            readableCount = buf.position();
            if (readableCount == 0) {
                readableCount = buf.limit();
            }
            ((Buffer) buf).flip();
            ((Buffer) buf).limit(readableCount);

            int cp = 0;

            while (cp <= readableCount - 4) {
                id = buf.getInt();
                // An id of -1 is a four-byte filler with no length field and is skipped.
                if (id == -1) {
                    cp += 4;
                    ((Buffer) buf).position(cp);
                } else {
                    if (cp > readableCount - 8) {
                        break;
                    }
                    len = buf.getInt();
                    // Scanning stops at a truncated header or at a length that would run past the
                    // readable bytes. Example: id 1 and length 4 at cp 0 give an entry at offset
                    // 8, and the next record starts at cp 12.
                    if (len < 0 || len > readableCount - cp - 8) {
                        break;
                    }
                    entries.add(new FieldRef(id, cp + 8, len));
                    cp += len + 8;
                    ((Buffer) buf).position(cp);
                }
            }
        }

        return entries.size() > 0;
    }

    public String getString(int id) {
        try {
            byte[] value = getBytes(id);
            if (value != null) {
                return new String(value, charset);
            }
        } catch (Exception e) {
            LogManager.logException(e);
        }

        return null;
    }

    public String readString(FieldRef entry) {
        try {
            byte[] value = readBytes(entry);
            if (value != null) {
                return new String(value, charset);
            }
        } catch (Exception e) {
            LogManager.logException(e);
        }

        return null;
    }

    public byte[] getBytes(int id) {
        byte[] value = (byte[]) null;

        try {
            FieldRef entry = findEntry(id);
            value = readBytes(entry);
        } catch (Exception e) {
            LogManager.logException(e);
        }

        return value;
    }

    public byte[] readBytes(FieldRef entry) {
        byte[] value = (byte[]) null;

        if (entry != null) {
            value = new byte[entry.length];
            ((Buffer) buffer).position(entry.offset);
            buffer.get(value);
        }

        return value;
    }

    public ArrayList findEntries(int id) {
        ArrayList result = new ArrayList(0);
        Iterator iterator = this.entries.iterator();

        while (iterator.hasNext()) {
            FieldRef entry = (FieldRef) iterator.next();
            if (entry.id == id) {
                result.add(entry);
            }
        }

        return result;
    }
}
