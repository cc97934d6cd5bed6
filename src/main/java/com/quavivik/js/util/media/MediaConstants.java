/*
 * Integer levels shared by the media code, numbered 0 to 2 from low to high.
 */
package com.quavivik.js.util.media;

public class MediaConstants {
	
	public static final int LEVEL_LOW = 0, LEVEL_MEDIUM = 1, LEVEL_HIGH = 2;
	
}
