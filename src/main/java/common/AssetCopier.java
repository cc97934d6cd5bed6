package common;

import android.content.res.AssetManager;

import com.quavivik.dict.framework.AppApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip from the app's assets into a folder, keeping files that are already there. */
public class AssetCopier {

	public static void copyAssets(String targetDir, String assetZip) {
		AssetManager assets = AppApplication.appContext.getAssets();
		try {
			InputStream in = assets.open(assetZip);
			ZipInputStream zin = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					File file = new File(targetDir, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else if (!file.exists()) {
						file.getParentFile().mkdirs();
						DownloadUtils.copy(zin, file);
					}
				}
			} finally {
				zin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
