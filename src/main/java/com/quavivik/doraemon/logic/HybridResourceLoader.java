/*
 * Downloads, verifies, unpacks and locates offline hybrid web packages. download builds the zip
 * and unpack paths under the data dir and checks that the unpack path stays inside the resource
 * dir. The download callback then checks the MD5 against the remote hash and unzips; on success
 * the new version and the type data are written to preferences, and each stage is reported through
 * StatusDispatcher. resolveResource later reads that stored type to pick the asset or data
 * directory and loads mmpconfig.json from it. If that fails it resets the resource to the bundled
 * asset version and tries again. currentResource and retryCount are instance state shared across
 * these calls.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.StatusDispatcher;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BiReporter;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.DoraemonUnzipper;
import com.quavivik.doraemon.util.Md5Utils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import app.hybrid.HybridPackageInfo;
import app.hybrid.RemoteVersionInfo;
import app.hybrid.ResourceItem;

/**
 * Hybrid资源的加载与解析
 *
 */
public class HybridResourceLoader implements ResourceLoader<HybridPackageInfo> {
    /**
     * Maximum number of asset fallbacks resolveResource performs, counted in retryCount.
     */
    public static final int RETRY_LIMIT = 1;
    public static final String ENCODING_UTF8 = "UTF-8";
    private int retryCount = 0;
    /**
     * Set by download and read by the asynchronous download and unzip callbacks for status reports
     * and for the preference keys written after unzipping.
     */
    private ResourceItem currentResource;

    /**
     * 下载离线包.
     *
     * @param context    ctx
     * @param remoteInfo 下载的信息
     * @param filePath   下载的路径
     * @param unzipPath  解压的路径
     * @param version    版本号
     */
    private void downloadPackage(final Context context, final RemoteVersionInfo remoteInfo, final String filePath,
                                 final String unzipPath, final String version) {
        // Status order on success is DOWNLOADING, DOWNLOADED, then VERIFIED or VERIFY_FAILED, then
        // UNZIPPED or UNZIP_FAILED; a failed verification stops the chain before unzipping.
        new RestDownloader(context).setUrl(remoteInfo.getDownloadUrl()).download(filePath, new RestDownloader
                .FileDownloadListener() {
            @Override
            public void onDownloadStart(String s) {
                Logger.info("download start:" + remoteInfo.getDownloadUrl() + ",filepath:" + filePath);
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADING);
            }

            // Progress is ignored and sends no status.
            @Override
            public void onDownloadProgress(String s, long totalBytes, long currentBytes, File file, int i, Response response) {
            }

            @Override
            public void onDownloadSuccess(String s, File file, int i, Response response) {
                Logger.info("download success, file path:" + file.getPath());
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADED);
                boolean verifyResult = verifyPackage(file, remoteInfo);

                //解压zip
                if (verifyResult) {
                    unzipPackage(context, remoteInfo, file, unzipPath, filePath, version);
                }
            }

            @Override
            public void onDownloadFailure(String url, Exception exception, int statusCode, Response response) {
                Logger.info("download failure, code:" + statusCode + ", exception: " + exception);
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
            }
        });
    }

    @Override
    public <D extends ResourceItem> void download(Context context, D remoteHybridResource, RemoteVersionInfo
            remoteVersionInfo) {
        // Must be set before downloadPackage starts, because every callback reports against this
        // resource.
        currentResource = remoteHybridResource;

        //下载zip
        String resourceDirPath = app.hybrid.DoraemonPaths.getDataDirPath(context) + remoteHybridResource
                .getHJKitResourceType().toString() + File.separator;
        // For a resource dir <data dir><type>/ and name home with remote version 2.0, the zip goes
        // to <type>/home.zip and is unpacked into <type>/home/2.0/.
        String filePath = resourceDirPath + remoteHybridResource.getLowerCaseName() + ".zip";
        String unzipPath = resourceDirPath + remoteHybridResource.getLowerCaseName() + File.separator + remoteVersionInfo
                .getVersion() + File.separator;

        // The remote version is used as a path segment, so a value such as ../../x would resolve
        // outside the resource dir; such a download is skipped with a log line and no status.
        if (!isInsideDir(resourceDirPath, unzipPath)) {
            Logger.info("unzip path is outside of the resource dir: " + unzipPath);
            return;
        }

        downloadPackage(context, remoteVersionInfo, filePath, unzipPath, remoteVersionInfo.getVersion());
    }

    /**
     * Compares canonical paths, which resolve .. segments and symlinks; the appended separator
     * keeps a sibling such as /a/hybrid2 from matching the base /a/hybrid. Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解压zip包.
     *
     * @param context    ctx
     * @param remoteInfo 远程信息
     * @param file       zip文件
     * @param unzipPath  解压位置
     * @param filePath   zip路径
     * @param version    版本号
     */
    private void unzipPackage(final Context context, final RemoteVersionInfo remoteInfo, File file,
                              final String unzipPath, final String filePath, final String version) {
        DoraemonUnzipper.unzipAsync(file, unzipPath, new DoraemonUnzipper.UnzipCallback() {
            @Override
            public void onUnzipComplete(String resultFileName) {
                // The zip is deleted whether unpacking succeeded or not.
                FileUtil.deleteDir(filePath);
                if (!TextUtils.isEmpty(resultFileName)) {
                    File resultFile = new File(unzipPath + resultFileName);
                    // Success needs a non-empty result name and, under unzipPath, a directory with
                    // that name holding at least one entry.
                    if (resultFile.exists() && resultFile.listFiles().length > 0) {
                        //解压成功
                        Logger.info("unzip success,filepath:" + unzipPath);
                        BiReporter.reportDownloadEvent(context, "Bi_offlinepackage_downloaded", remoteInfo);
                        //保存信息
                        PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(
                                DoraemonPaths.getCurrentVersionKey(currentResource), remoteInfo.getVersion());
                        PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(
                                DoraemonPaths.getCurrentTypeKey(currentResource), "data");
                        StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.UNZIPPED);
                        return;
                    } else {
                        Logger.info("unzip file do not exist");
                    }
                } else {
                    Logger.info("unzip failure");
                }
                // Reached for an empty result name or for a result directory that is missing or
                // empty.
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.UNZIP_FAILED);
            }
        });
    }

    /**
     * 验签.
     *
     * @param resourceFile zip文件
     * @param remoteInfo   远程信息
     * @return 是否校验成功
     */
    private boolean verifyPackage(File resourceFile, final RemoteVersionInfo remoteInfo) {
        boolean md5Result = checkMd5(resourceFile, remoteInfo.getHash());
        // Reports the verify outcome before returning it, so listeners see VERIFIED or
        // VERIFY_FAILED ahead of any unzip status.
        StatusDispatcher.getInstance().notifyStatus(
                currentResource, md5Result ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return md5Result;
    }

    /**
     * md5验签.
     *
     * @param resourceFile zip文件
     * @param hash         服务器对比hash
     * @return 是否通过
     */

    private boolean checkMd5(File resourceFile, String hash) {
        String md5 = null;
        try {
            md5 = Md5Utils.fileMd5(resourceFile);
            Logger.info("md5:" + md5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fails when hashing throws or yields an empty digest; the comparison is exact and
        // case-sensitive, so the hex letter case must match the server hash.
        return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, hash);
    }

    /**
     * 生成具体的待使用的资源信息.
     *
     * @param context  ctx
     * @param resource 基础资源
     * @return 具体的资源信息
     */
    @Override
    public <D extends ResourceItem> HybridPackageInfo resolveResource(Context context, D resource) {
        String resourcePrefix = "";
        String resourceDirPath = "";
        HJKitHybridPackageConfig config = null;
        String resourceType = PreferenceHelper.getInstance(AppConfig.getInstance()
                .getContext()).getString(DoraemonPaths.getCurrentTypeKey(resource), "");

        if (TextUtils.equals(resourceType, "asset")) {
            //读取asset中的配置文件
            resourceDirPath = resolveAssetDir(context, resource);
            config = loadAssetConfig(context, resourceDirPath);
            resourcePrefix = "asset://";
        } else if (TextUtils.equals(resourceType, "data")) {
            //读取data目录中的配置文件
            resourceDirPath = resolveDataDir(context, resource);
            config = loadDataConfig(resourceDirPath);
            PreferenceHelper.getInstance(AppConfig.getInstance().getContext())
                    .putString(DoraemonPaths.getDataHistoryKey(resource), resource.getVersion());
            resourcePrefix = "data:/";
        }
        HybridPackageInfo packageInfo = new HybridPackageInfo();
        // Fallback: stores the bundled version and the type asset, updates the resource's version
        // in place and recurses. With RETRY_LIMIT 1, retryCount 0 allows one fallback, and after
        // it a failed load returns an empty HybridPackageInfo.
        if (config == null && retryCount < RETRY_LIMIT) {
            // 回退到内置的asset资源后重试一次
            String version = getBundledVersion(context, resource);
            PreferenceHelper.getInstance(AppConfig.getInstance()
                    .getContext()).putString(DoraemonPaths.getCurrentVersionKey(resource), version);
            PreferenceHelper.getInstance(AppConfig.getInstance()
                    .getContext()).putString(DoraemonPaths.getCurrentTypeKey(resource), "asset");
            resource.setVersion(version);
            retryCount++;
            return resolveResource(context, resource);
        }
        if (config != null) {
            packageInfo.setConfig(config);
            String mainPath = resourcePrefix + resourceDirPath + File.separator + config.getMainFileName();
            String basePath = resourcePrefix + resourceDirPath + File.separator;

            String fileName = "";
            if (packageInfo.getHash() != null) {
                fileName = packageInfo.getHash() + config.getMainFileName();
            } else {
                Logger.info("config is null or base online url is null.");
            }

            // The main file path goes into the download URL field and the directory path, ending
            // in a separator, into the version field.
            packageInfo.setDownloadUrl(mainPath);
            packageInfo.setVersion(basePath);
            packageInfo.setName(fileName);

            Logger.info("generate Assembled Resource, path:" + mainPath);
        }
        return packageInfo;
    }

    /**
     * 从asset目录查找目标资源文件夹.
     *
     * @param context  ctx
     * @param resource 基础资源
     * @return 资源目录
     */
    private String resolveAssetDir(Context context, ResourceItem resource) {
        // Layout is doraemon/<type name>/<lower-case name>/<version>, using getName of the type.
        String assetPackagePath = "doraemon" + File.separator
                + resource.getHJKitResourceType().getName() + File.separator
                + resource.getLowerCaseName() + File.separator
                + resource.getVersion();

        String[] files = AssetUtils.listAssets(context, assetPackagePath);

        // Returns the folder only when it lists at least one entry; otherwise the empty string
        // makes loadAssetConfig look for /mmpconfig.json instead.
        if (files != null && files.length > 0) {
            return assetPackagePath;
        }
        return "";
    }

    /**
     * 从data目录查找目标资源文件夹.
     *
     * @param context  ctx
     * @param resource 基础资源
     * @return 资源目录
     */
    private String resolveDataDir(Context context, ResourceItem resource) {
        // Directory under the data dir made of type name, lower-case name and version; the empty
        // string is returned when it is missing or has no entries.
        File rootFile = new File(app.hybrid.DoraemonPaths.getDataDirPath(context) + resource
                .getHJKitResourceType().getName() + File.separator + resource.getLowerCaseName() + File.separator + resource.getVersion());

        if (rootFile.exists()) {
            File[] files = rootFile.listFiles();
            if (files != null && files.length > 0) {
                return rootFile.getPath();
            }
        }
        return "";
    }

    /**
     * 获取内置资源的版本号.
     *
     * @param context  ctx
     * @param resource 基础资源
     * @return 版本号
     */
    private String getBundledVersion(Context context, ResourceItem resource) {
        String bundledVersion = DoraemonManager.getVersionFilePath(context, resource);
        // A null result becomes the empty string, so the preference write and setVersion in the
        // fallback get a non-null value.
        return bundledVersion == null ? "" : bundledVersion;
    }

    /**
     * 读取配置文件.
     *
     * @param path 配置文件路径
     * @return 配置信息
     */
    @Nullable
    private HJKitHybridPackageConfig loadDataConfig(String path) {
        HJKitHybridPackageConfig config = null;
        try {
            Gson gson = new Gson();
            // If readFile returns null, String.valueOf turns it into the text null, which Gson
            // parses to a null config, the same result as a failed parse.
            config = gson.fromJson(readConfigJson(path), HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return config;
    }

    private String readConfigJson(String path) {
        // Both loaders expect the package config as mmpconfig.json directly inside the package
        // directory.
        String jsonPath = path + File.separator + "mmpconfig.json";
        return String.valueOf(FileUtil.readFile(jsonPath, ENCODING_UTF8));
    }

    /**
     * 读取asset内置的配置信息.
     *
     * @param context  ctx
     * @param assetDir 资源目录
     * @return 配置信息
     */
    @Nullable
    private HJKitHybridPackageConfig loadAssetConfig(Context context, String assetDir) {
        HJKitHybridPackageConfig config = null;
        try {
            String jsonPath = assetDir + File.separator + "mmpconfig.json";
            // Only JsonSyntaxException is caught, so bad JSON yields null and lets resolveResource
            // fall back.
            String json = AssetUtils.readAssetAsString(context, jsonPath);
            Gson gson = new Gson();
            config = gson.fromJson(json, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return config;
    }
}
