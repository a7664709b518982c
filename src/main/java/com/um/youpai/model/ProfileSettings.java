/*
 * Serializable settings whose id strings start empty, privacyLevel starts at 2 and the other ints
 * at 0.
 */
package com.um.youpai.model;

import java.io.Serializable;

public class ProfileSettings implements Serializable {
    public String token;
    public String pushId = "";
    public String deviceId = "";
    public int privacyLevel = 2;
    public int notifyMode = 0;
    public int muted = 0;
    public int hidden = 0;
}
