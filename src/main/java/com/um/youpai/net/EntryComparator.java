/*
 * Orders FieldRef entries by ascending id, so PacketReader can sort its entry list and then
 * binary-search it.
 */
package com.um.youpai.net;

import java.util.Comparator;

class EntryComparator implements Comparator {
    final PacketReader owner;

    EntryComparator(PacketReader reader) {
        owner = reader;
    }

    public int compareEntries(FieldRef a, FieldRef b) {
        int offset;

        try {
            // A null argument throws here; the catch then ranks a null first argument below the
            // other.
            offset = a.id - b.id;
        } catch (Exception e) {
            offset = (a == null) ? -1 : 1;
        }
        return offset;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareEntries((FieldRef) a, (FieldRef) b);
    }
}
