/*
 * Serializable holder for a download result code and text, placed in the response bundle. Codes 0
 * and 2 count as success, so code 1 or the -1 default does not.
 */
package com.um.youpai.request;

import java.io.Serializable;

public class DownloadStatus implements Serializable {
    private int code = -1;
    private String message = "";

    public DownloadStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0 || code == 2;
    }

    public String getMessage() {
        return message;
    }
}
