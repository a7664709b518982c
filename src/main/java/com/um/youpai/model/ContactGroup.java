/*
 * Serializable group holder whose name starts empty and whose two lists start empty, so none is
 * null unless reassigned.
 */
package com.um.youpai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroup implements Serializable {
    public String name = "";
    public ArrayList items = new ArrayList();
    public ArrayList members = new ArrayList();
    public long createTime;
    public long updateTime;
    public int sortOrder;
}
