/*
 * Plain holder for one reply; Serializable like the comment that holds it.
 */
package com.um.youpai.model;

import java.io.Serializable;

public class ReplyItem implements Serializable {
    public int type;
    public String content;
    public String title;
    public long time;
    public String sender;
    public String receiver;
}
