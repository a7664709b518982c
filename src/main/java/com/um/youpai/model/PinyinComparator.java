/*
 * Orders ContactIndex objects by plain String.compareTo on sortLetters, so both values must be
 * non-null, and "#" sorts before uppercase letters by code point.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
    public int compareByPinyin(ContactIndex contactIndex, ContactIndex contactIndex2) {
        return contactIndex.pinyin.compareTo(contactIndex2.pinyin);
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByPinyin((ContactIndex) object, (ContactIndex) object2);
    }
}
