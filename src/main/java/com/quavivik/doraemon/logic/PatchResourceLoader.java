/*
 * Downloads and locates patch files announced by the update service. checkAndDownloadPatch
 * remembers the resource and the announced patch version, builds the target file <data
 * dir><type>/<patchVersion>_<name> and checks that it stays inside the type directory. It
 * downloads only when that version differs from the one in PatchVersionStore or the file is
 * missing. After download the MD5 is checked against the server hash; only a match stores the new
 * patch version, reports DOWNLOADED and logs a BI event. generateAssembledResource rebuilds the
 * same file name from the resource's own version.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.StatusDispatcher;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.doraemon.util.FileUtils2;
import com.quavivik.doraemon.util.Md5Utils;
import com.quavivik.doraemon.util.PatchVersionStore;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.hybrid.ResourceItem;
import app.hybrid.UpdateInfo;

/**
 * 解析patch资源
 *
 */
public class PatchResourceLoader {
    /**
     * Both are set by checkAndDownloadPatch and read later by the download callbacks and
     * trackPatchEvent.
     */
    private ResourceItem currentResource;
    private String patchVersion;

    /**
     * 下载patch文件.
     *
     * @param context        ctx
     * @param resource       资源
     * @param fileSavingPath 文件存放路径
     */
    private void downloadPatch(final Context context, final HJKitPatchResource resource, final String fileSavingPath) {
        // With no data block or no URL the method returns without downloading or sending any
        // status.
        if (resource.getData() != null && resource.getData().getUrl() != null) {
            new RestDownloader(context).setUrl(resource.getData().getUrl())
                    .download(fileSavingPath, new RestDownloader.FileDownloadListener() {
                        @Override
                        public void onDownloadStart(String s) {
                            Logger.info("download start:" + resource.getData().getUrl() + ",filepath:" + fileSavingPath);
                            Logger.debug("kkkkkkkk", "download start:" + resource.getData().getUrl() + ",filepath:" + fileSavingPath);
                            StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADING);
                        }

                        @Override
                        public void onDownloadProgress(String s, long totalBytes, long currentBytes, File file, int i, Response response) {
                        }

                        @Override
                        public void onDownloadSuccess(String s, File file, int i, Response response) {
                            Logger.info("download success, file path:" + file.getPath());
                            Logger.debug("kkkkkkkk", "download success, file path:" + file.getPath());
                            // Unlike the hybrid loader, DOWNLOADED is reported only after the hash
                            // matches; on a mismatch only VERIFY_FAILED is sent and the stored
                            // version stays unchanged, so the next check downloads again.
                            boolean verifyResult = verifyPatch(file, resource);

                            //验签通过
                            if (verifyResult) {
                                // Storing the version only on success is what lets
                                // checkAndDownloadPatch skip a later download of the same version.
                                PatchVersionStore.setCurrentPatchVersion(context, patchVersion);
                                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADED);
                                trackPatchEvent(context, "Bi_patch_downloaded", resource);
                            }
                        }

                        @Override
                        public void onDownloadFailure(String url, Exception exception, int statusCode, Response response) {
                            Logger.info("download failure, code:" + statusCode);
                            StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
                        }
                    });
        }
    }

    /**
     * 获取路径.
     *
     * @param context        ctx
     * @param remoteResource 远程的资源
     * @param version        版本号
     * @return 目标路径
     */
    private <D extends ResourceItem> String buildResourcePath(Context context, D remoteResource, String version) {
        String resourceRootDir = app.hybrid.DoraemonPaths.getDataDirPath(context);
        String resourceTypeDir = remoteResource.getHJKitResourceType().toString();
        String resourceTypeFileSepator = File.separator;
        String resourceFolderName = remoteResource.getFolderName();
        String resourceFileName = remoteResource.getOriginalName();
        return resourceRootDir + resourceTypeDir + resourceTypeFileSepator + resourceFolderName
                + resourceTypeFileSepator + version + resourceTypeFileSepator + resourceFileName;
    }

    /**
     * 验签.
     *
     * @param resourceFile patch文件
     * @param remoteInfo   远程信息
     * @return 是否校验成功
     */
    private boolean verifyPatch(File resourceFile, final HJKitPatchResource remoteInfo) {
        // getData is non-null here because downloadPatch checks it before starting the download.
        boolean md5Result = checkMd5(resourceFile, remoteInfo.getData().getHash());
        StatusDispatcher.getInstance().notifyStatus(
                currentResource, md5Result ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return md5Result;
    }

    private boolean checkMd5(File resourceFile, String hash) {
        String md5 = null;
        try {
            md5 = Md5Utils.fileMd5(resourceFile);
            Logger.info("md5:" + md5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fails when hashing throws or yields an empty digest; the comparison is exact and
        // case-sensitive.
        return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, hash);
    }

    /**
     * 创建augus资源.
     *
     * @param context  ctx
     * @param resource 基础资源
     * @return 具体的资源信息
     */
    public <D extends ResourceItem> UpdateInfo generateAssembledResource(Context context, D resource) {

        // Gives the same file name checkAndDownloadPatch writes when the resource version equals
        // the patch version, e.g. version 7 and name app give <type dir>7_app. The full file path
        // is stored in the hash field of UpdateInfo, and the file's existence is not checked.
        String patchPathDir = app.hybrid.DoraemonPaths.getDataDirPath(context) + resource.getHJKitResourceType().toString() + File.separator;
        String patchPathFileName = patchPathDir + resource.getVersion() + "_" + resource.getLowerCaseName();
        UpdateInfo augusModel = new UpdateInfo();
        augusModel.setAppName(resource.getOriginalName());
        augusModel.setVersion(resource.getVersion());
        augusModel.setHash(patchPathFileName);

        Logger.debug("kkkkkkkk", "generateAssembledResource filepath:" + patchPathFileName);

        return augusModel;
    }

    /**
     * Must run before any download callback or trackPatchEvent, since it sets currentResource and
     * patchVersion; patchResource and its data must be non-null.
     */
    public <D extends ResourceItem> void checkAndDownloadPatch(Context context, D resource, HJKitPatchResource patchResource) {

        currentResource = resource;

        String patchPathDir = app.hybrid.DoraemonPaths.getDataDirPath(context) + resource.getHJKitResourceType().toString() + File.separator;
        String patchPathFileName = patchPathDir + patchResource.getData().getPatchVersion() + "_" + resource.getLowerCaseName();

        patchVersion = patchResource.getData().getPatchVersion();

        Logger.debug("kkkkkkkk", "patch path: " + patchPathDir
                + " pathFileName: " + patchPathFileName
                + " currentVersion: " + patchVersion
                + " isExist: " + FileUtils2.fileExists(patchPathFileName));

        // The patch version is a path segment; a value that resolves outside the type dir ends the
        // call with a log line, no download and no status.
        if (!isInsideDir(patchPathDir, patchPathFileName)) {
            Logger.info("patch path is outside of the patch dir: " + patchPathFileName);
            return;
        }

        // Example: stored 7 and announced 7 with the file present skips; announced 8, or 7 with
        // the file gone, downloads. A null announced version never downloads.
        if (patchResource.getData().getPatchVersion() != null
                && (!patchResource.getData().getPatchVersion().equals(PatchVersionStore.getCurrentPatchVersion(context)) || !FileUtils2.fileExists(patchPathFileName))) {
            downloadPatch(context, patchResource, patchPathFileName);
        }

    }

    /**
     * Canonical paths plus a trailing separator keep both .. segments and sibling directories with
     * a shared prefix from passing; an IOException counts as outside.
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
     * Logs nothing unless currentResource, the patch resource and its data are all set; is_force
     * is always 0.
     */
    public void trackPatchEvent(Context context, String event, HJKitPatchResource patchResource) {

        if (currentResource != null && patchResource != null && patchResource.getData() != null) {

            HashMap dataMap = new HashMap<>();
            dataMap.put("app_name", context.getString(R.string.app_name));
            dataMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
            dataMap.put("app_channel", AppConfig.getInstance().getChannel());
            dataMap.put("package_name", currentResource.getLowerCaseName());
            dataMap.put("package_version", patchResource.getData().getPatchVersion());
            dataMap.put("is_force", "0");

            BiManager.getInstance().logPageViewWithExtrasInContext(context, event, dataMap);

        }

    }

}
