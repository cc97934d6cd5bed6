/*
 * Install states of a study app APK, numbered 1 to 4 from uninstalled through downloading and
 * downloaded to installed.
 */
package com.quavivik.studytool.constant;

public class StatusList
{
	public static final int APK_UNINSTALLED = 1;
	public static final int APK_DOWNLOADING = 2;
	public static final int APK_DOWNLOADED = 3;
	public static final int APK_INSTALLED = 4;
}
