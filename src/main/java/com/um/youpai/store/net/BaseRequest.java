/*
 * Base for binary POST requests. It sets octet-stream, keep-alive, charset and user-agent headers.
 * It reads the response body into a ByteBuffer stored in responseData, taking the charset from the
 * Content-Type header.
 */
package com.um.youpai.store.net;

import android.text.TextUtils;

import com.um.youpai.net.HttpMethod;
import com.um.youpai.net.HttpRequest;
import com.um.youpai.net.ResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest extends HttpRequest {
    protected String charset = "utf-8";

    protected int resultCode;

    protected String resultMessage;

    public BaseRequest(int id, ResponseListener observer) {
        super(id, observer);
        headers.add(new BasicNameValuePair("Content-Type", "application/octet-stream"));
        headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
        headers.add(new BasicNameValuePair("Charset", "utf-8"));
        // The user agent is the system http.agent property with a fixed suffix; if the property is
        // missing, the value starts with "null".
        headers.add(new BasicNameValuePair("User-Agent", new StringBuilder().append(System.getProperties().getProperty("http.agent")).append("MemoryCamera_Android").toString()));
        method = HttpMethod.POST;
    }
    
    
    /**
	 * Parses the charset.
	 *
	 * @param contentType the content type
	 * @return the string
	 */
	private String parseCharset(String contentType) {
		String charset = "utf-8";
		if (!TextUtils.isEmpty(contentType)) {
			// Takes everything after the first "=", so "text/plain; charset=gbk" gives "gbk". With
			// no "=", or nothing after it, the result stays utf-8.
			int pos = contentType.indexOf("=");
			if (pos >= 0 && contentType.length() > pos + 1) {
				charset = contentType.substring(pos + 1);
			}
		}
		return charset;
	}
	    
    @Override
    protected void readEntity(HttpEntity entity) {
        try {
        	
        	if (entity.getContentType() != null) {
				charset = parseCharset(entity.getContentType().getValue());
			}
        	
            InputStream input = entity.getContent();

            byte[] buf = new byte[8192];
            ByteBuffer bytes = null;

            // Reading stops at end of stream or as soon as the request is cancelled; a partial
            // body is still stored.
            for (int len = 0; ((len = input.read(buf)) != -1) && (!isCancelled()); ) {

				if (bytes == null) {
					// Capacity starts at four times the first chunk, for example 32768 for an
					// 8192-byte read. When space runs short it grows by four times the new chunk,
					// and the bytes written so far are copied across.
					bytes = ByteBuffer.allocate(len << 2);
				} else {
					if (bytes.remaining() < len) {

						ByteBuffer newBytes = ByteBuffer.allocate(bytes.capacity() + (len << 2));
						newBytes.put(bytes.array(), 0, bytes.position());
						bytes = newBytes;
					}
				}

	            bytes.put(buf, 0, len);
            }
            input.close();

            // The buffer is left unflipped with its position at the byte count, which
            // PacketReader.load treats as the readable length. It stays null for an empty body.
            responseData = bytes;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
