/*
 * Holds a contact's index data. getSortLetter maps a null or empty string to "#", and otherwise
 * passes the first character to PinyinUtils.getFirstLetter and returns the result as a string.
 */
package com.um.youpai.model;

import android.text.TextUtils;

import java.io.Serializable;

import com.um.util.PinyinUtils;

public class ContactIndex implements Serializable {
    public String userId;
    public String pinyin;
    public String remark;
    /** The name shown; name is the @-mention handle. */
    public String nickname;
    public String name;
    public int sortIndex;

    public String getSortLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        return "" + PinyinUtils.getFirstLetter(str.substring(0, 1));
    }
}
