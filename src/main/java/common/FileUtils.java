package common;

import java.io.File;

/** Files of the first app version on external storage. */
public class FileUtils {

	/** Deletes the file or folder with all it holds; true when nothing is left there. */
	public static boolean delete(String path) {
		deleteAll(new File(path));
		return !new File(path).exists();
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	public static boolean prepareDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
