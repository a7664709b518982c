/*
 * Custom view attribute tables laid out like Android's generated styleable data. Each int array
 * lists attribute resource ids, and each Name_attribute constant is that attribute's position
 * inside its array, for use with obtainStyledAttributes and TypedArray getters. Indices and arrays
 * must change together, or a view reads the wrong attribute.
 */
package com.um.youpai;

public final class AttrIds {
	public static final int AbsPullView_mode = 0;
	public static final int CameraPreference_title = 0;
	public static final int CircleFlowIndicator_activeColor = 0;
	/**
	 * Indices do not follow declaration order; activeType is 6, the last of the seven ids in
	 * CircleFlowIndicator.
	 */
	public static final int CircleFlowIndicator_activeType = 6;
	public static final int CircleFlowIndicator_centered = 3;
	public static final int CircleFlowIndicator_fadeOut = 4;
	public static final int CircleFlowIndicator_inactiveColor = 1;
	public static final int CircleFlowIndicator_inactiveType = 5;
	public static final int CircleFlowIndicator_radius = 2;
	public static final int IconListPreference_icons = 0;
	public static final int PreferenceElement_defaultValue = 1;
	public static final int PreferenceElement_entries = 3;
	public static final int PreferenceElement_entryValues = 2;
	public static final int PreferenceElement_key = 0;
	public static final int TitleFlowIndicator_clipPadding = 1;
	public static final int TitleFlowIndicator_customTypeface = 10;
	public static final int TitleFlowIndicator_footerColor = 8;
	public static final int TitleFlowIndicator_footerLineHeight = 7;
	public static final int TitleFlowIndicator_footerTriangleHeight = 9;
	public static final int TitleFlowIndicator_selectedBold = 3;
	public static final int TitleFlowIndicator_selectedColor = 2;
	public static final int TitleFlowIndicator_selectedSize = 4;
	public static final int TitleFlowIndicator_textColor = 5;
	public static final int TitleFlowIndicator_textSize = 6;
	public static final int TitleFlowIndicator_titlePadding = 0;
	public static final int ViewFlow_childEachScreen = 1;
	public static final int ViewFlow_equalSide = 2;
	public static final int ViewFlow_sidebuffer = 0;
	/**
	 * Single-entry arrays pair with index 0 constants such as AbsPullView_mode.
	 */
	public static final int[] AbsPullView = { 0x7f01001b };
	public static final int[] CameraPreference = { 0x7f010000 };
	public static final int[] CircleFlowIndicator = { 0x7f010014,
			0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
			0x7f01001a };
	public static final int[] IconListPreference = { 0x7f010005 };
	public static final int[] PreferenceElement = { 0x7f010001, 0x7f010002,
			0x7f010003, 0x7f010004 };
	/**
	 * Eleven ids, matching TitleFlowIndicator indices 0 through 10.
	 */
	public static final int[] TitleFlowIndicator = { 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };
	public static final int[] ViewFlow = { 0x7f010006, 0x7f010007,
			0x7f010008 };
}
