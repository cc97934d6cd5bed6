/*
 * Holds top-level MIME type names and joins a type and subtype with a slash, which is how
 * APPLICATION_OCS becomes application/ocs.
 */
package com.quavivik.framework.app;

public class MimeTypes {
	public static final String IMAGE = "image";
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String X_WORLD = "x-world";
	public static final String TEXT = "text";

	public static final String APPLICATION = "application";
	public static final String OCS = "ocs";
	public final static String APPLICATION_OCS = buildMimeType(APPLICATION, OCS);

	public static String buildMimeType(String type, String subType) {
		return new StringBuilder(type).append("/").append(subType).toString();
	}
}
