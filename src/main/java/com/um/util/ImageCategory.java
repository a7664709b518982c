package com.um.util;

/**
 * The folders that kinds of downloaded images are kept in.
 */
public class ImageCategory {
	/** Pendant pictures: the folder the materials are downloaded to. */
	public static final String PENDANT = Constants.scrawDir;
}
