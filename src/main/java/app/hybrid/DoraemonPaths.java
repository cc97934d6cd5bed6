/*
 * Builds directory paths for resource package data under the fixed "doraemon" folder, either
 * relative or inside the app's internal files directory.
 */
package app.hybrid;

import android.content.Context;

import com.quavivik.common.util.Logger;

import java.io.File;

public class DoraemonPaths {

    public static final String folderName = "doraemon";

    public static String getRelativeDir(Context context){
        // Result is "doraemon" plus the platform separator, e.g. "doraemon/".
        return folderName + File.separator;
    }
    /**
     * 返回资源包的数据存放根目录路径
     */
    public static String getDataDirPath(Context context) {
        Logger.log("a_path:" + context.getApplicationContext().getFilesDir().getAbsolutePath() + ",b_path:" + context.getApplicationContext().getFilesDir().getPath());
        // Yields e.g. <filesDir>/doraemon/ with a trailing separator, so callers can append file
        // names directly.
        return context.getApplicationContext().getFilesDir().getPath() + File.separator + folderName + File.separator;
    }


}
