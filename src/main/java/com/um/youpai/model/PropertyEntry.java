/*
 * Serializable key and value pair tagged with a level and a kind.
 */
package com.um.youpai.model;

import java.io.Serializable;

public class PropertyEntry implements Serializable {
    public int level;
    public String key;
    public String value;
    public int kind;
}
