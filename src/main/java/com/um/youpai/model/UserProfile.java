/*
 * Serializable profile record. photos and settings are created with the object, so they start
 * non-null, and ProfileSettings is itself Serializable, so the nested settings serialize along
 * with the profile.
 */
package com.um.youpai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable {
    public String name;
    public int rank;
    public String signature;
    public String avatarUrl;
    public int userType;
    public int followCount;
    public int fansCount;
    public int gender;
    public long lastActive;
    public String city;
    public String tag;
    public double latitude;
    public double longitude;
    public String address;
    public ArrayList photos = new ArrayList();
    public int idolCount;
    public int isFollowed;
    public int isFollowing;
    public ProfileSettings settings = new ProfileSettings();
    /** A time-axis item's audit state (1 = not yet audited, so it may not be shared). */
    public int auditStatus;
}
