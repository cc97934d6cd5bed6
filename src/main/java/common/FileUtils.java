package common;

import java.io.File;

/** Files of the first app version on external storage. */
public class FileUtils {

	public static boolean prepareDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
