/*
 * Holds shared constants for a fixed set of study apps: package names, the local download folder,
 * the remote download base, launch URIs, display names and short titles. Two maps, filled in the
 * static block, turn a package name into the prefix and suffix of its APK file name. All values
 * are fixed when the class is first loaded. DOWNLOAD_DIR calls AppStorage at that moment, so
 * storage must be ready before any field here is first read.
 */
package com.quavivik.studytool.constant;

import java.util.HashMap;
import java.util.Map;

import lib.FileUtils;
import lib.AppStorage;

public class StudyToolList {
	/**
	 * Layout flags: 0 for horizontal, 1 for square. Note that Constants.TYPE_HORIZONTAL uses 1, so
	 * the two sets must not be mixed.
	 */
	public static final int FLAG_LAYOUT_HORIZONTAL = 0;
	public static final int FLAG_LAYOUT_SQUARE = 1;
	
	public static final String ERROR_CODE_MODULE = "com.quavivik.studytools";
	
	public static final String PACKAGE_NAME_DAHUJIANG = "com.quavivik.normandy";
	public static final String PACKAGE_NAME_CICHANG = "com.hjwordgames";
	public static final String PACKAGE_NAME_XIAODI = "com.quavivik.dict";
	public static final String PACKAGE_NAME_XIAODI_GOOGLE = "com.hj.dict";
	public static final String PACKAGE_NAME_HUJIANGCLASS = "com.quavivik.hjclass";
	public static final String PACKAGE_NAME_CCTALK = "com.quavivik.cctalk";
	
	/**
	 * Resolved once during class initialization and ends with a slash, so a file name can be
	 * appended directly.
	 */
	public static final String DOWNLOAD_DIR = FileUtils.resolvePath(AppStorage.getInstance().getRootDir()) + "/hjstudytool/";
	public static final String URL_APK_DOWNLOAD = "http://apps.example/android/appsbar/";
	
	/**
	 * Short lowercase ids, matched by suffix to the APP_NAME_ and APP_TITLE_ fields below.
	 */
	public static String CCTALK = "cctalk";
	public static String DAHUJIANG = "dahujiang";
	public static String CICHANG = "cichang";
	public static String WANGXIAO = "wangxiao";
	public static String XIAOD = "xiaod";
	
	public static final String APPBAR = "appbar";
	public static final String APPBARNEW = "appbarnew";
	public static final String COMMON = "common";
	
	//应用包名
	public static final String[] PACKAGES = {
		PACKAGE_NAME_CICHANG, 
		PACKAGE_NAME_DAHUJIANG, 
		PACKAGE_NAME_HUJIANGCLASS, 
		PACKAGE_NAME_CCTALK, 
		PACKAGE_NAME_XIAODI
		};
	
	//apk文件名前缀
	public static final Map<String, String> APK_PREFIXS = new HashMap<String, String>();
	
	//apk文件名后缀
	public static final Map<String, String> APK_SUFIXS = new HashMap<String, String>();

	static {
		// Static blocks run after the field initializers above, so every key constant is set here.
		// Both maps use the same five package names as PACKAGES. PACKAGE_NAME_XIAODI_GOOGLE has no
		// entry, so a lookup with it returns null.
		APK_PREFIXS.put(PACKAGE_NAME_CCTALK, "cctalk");
		APK_PREFIXS.put(PACKAGE_NAME_CICHANG, "hjwordgames");
		APK_PREFIXS.put(PACKAGE_NAME_DAHUJIANG, "normandy");
		APK_PREFIXS.put(PACKAGE_NAME_HUJIANGCLASS, "hjclass3.0");
		APK_PREFIXS.put(PACKAGE_NAME_XIAODI, "hjdict2");

		// The suffix map has the same keys as the prefix map, so any package that has a prefix
		// also has a suffix.
		APK_SUFIXS.put(PACKAGE_NAME_CCTALK, "cctalk");
		APK_SUFIXS.put(PACKAGE_NAME_CICHANG, "cichang");
		APK_SUFIXS.put(PACKAGE_NAME_HUJIANGCLASS, "class");
		APK_SUFIXS.put(PACKAGE_NAME_DAHUJIANG, "quavivik");
		APK_SUFIXS.put(PACKAGE_NAME_XIAODI, "dict");
	}

	/**
	 * Launch URIs for each app. CICHANG and XIAODI also have an _OLD form that can be tried as an
	 * alternative.
	 */
	public static String SCHEME_CCTALK_APK = "hujiangcctalk://talk.example/appmain";
	public static String SCHEME_CICHANG = "cichang://words.example/";
	public static String SCHEME_CICHANG_OLD = "hjwordgames4://words.example/";
	
	public static String SCHEME_XIAODI = "hjdict://dict.example/main_activity";
	public static String SCHEME_XIAODI_OLD = "quavivik://com.quavivik.dict";
	
	public static String SCHEME_HUJIANGCLASS = "hujiangclass3://classes.example";
	
	
	public static String SCHEME_DAHUJIANG = "quavivik://com.quavivik.normandy/";
	
	/**
	 * Display names, paired by suffix with the titles below, for example APP_NAME_CICHANG with
	 * APP_TITLE_CICHANG.
	 */
	public static String APP_NAME_CCTALK = "示例CCTalk";
	public static String APP_NAME_CICHANG = "示例开心词场";
	public static String APP_NAME_WANGXIAO = "示例网校";
	public static String APP_NAME_XIAOD = "示例小D词典";
	public static String APP_NAME_DAHUJIANG = "示例学习";

	public static String APP_TITLE_CCTALK = "练口语";
	public static String APP_TITLE_CICHANG = "背单词";
	public static String APP_TITLE_WANGXIAO = "学课程";
	public static String APP_TITLE_XIAOD = "查单词";
	public static String APP_TITLE_DAHUJIANG = "练听力";
}
