/*
 * Serializable record for one chat entry; its messages list is created with the object and starts
 * empty.
 */
package com.um.youpai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroundItem implements Serializable {
    public String chatId;
    public String title;
    public String avatar;
    public int type;
    public long timestamp;
    public String lastMessage;
    public ArrayList messages = new ArrayList();
}
