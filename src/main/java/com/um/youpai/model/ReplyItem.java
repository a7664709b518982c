/*
 * Plain holder for one reply; unlike the other models it is not Serializable.
 */
package com.um.youpai.model;

public class ReplyItem {
    public int type;
    public String content;
    public String title;
    public long time;
    public String sender;
    public String receiver;
}
