package common;

import android.os.Environment;

/** Screen scale of the first app version, relative to a 320x480 baseline (set by BaseActivity). */
public class DisplayScale {
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	/** Where the update service stores the downloaded app package (external storage). */
	public static String apkPath = Environment.getExternalStorageDirectory() + "/dict_update.apk";
	/** Where the first version keeps its files on external storage. */
	public static final String DATA_PATH = Environment.getExternalStorageDirectory() + "/hjdict/";
	/** Dictionary files; each name ends in ".dat". */
	public static final String DATA_DIR = DATA_PATH + "dict/";
	/** The folder that the assets' packed dictionary is unpacked into, and that file's name in assets. */
	public static final String ASSET_DIR = DATA_DIR;
	public static final String ASSET_ZIP = "dict.zip";
	/** What the settings' "delete data" removes: the dictionary files and the saved sounds. */
	public static final String DICT_FILE_A = DATA_DIR;
	public static final String DICT_FILE_B = DATA_PATH + "sound/";
	/** The query screen's fetched pages, one file a word and type, beside the folders above. */
	public static final String CACHE_DIR = DATA_PATH;
}
