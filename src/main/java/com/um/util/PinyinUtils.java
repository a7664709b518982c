package com.um.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {
	/** The upper-case first letter of a character's pinyin (or of a Latin letter); "#" otherwise. */
	public static String getFirstLetter(String oneChar) {
		char c = oneChar.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		char first = pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c;
		first = Character.toUpperCase(first);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}
}
