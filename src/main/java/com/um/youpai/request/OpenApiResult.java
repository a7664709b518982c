package com.um.youpai.request;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Share result: a title plus a map from platform type to send status, filled by OpenApiRequest.
 */
public class OpenApiResult implements Serializable {
    public String title;
    public HashMap valueMap = new HashMap();
}
