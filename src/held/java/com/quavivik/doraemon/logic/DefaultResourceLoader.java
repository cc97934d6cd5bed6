package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.StatusDispatcher;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.util.BiReporter;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.Md5Utils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import app.hybrid.RemoteVersionInfo;
import app.hybrid.ResourceItem;
import app.hybrid.UpdateRequest;

/**
 * 加载器实现类
 */
public class DefaultResourceLoader implements ResourceLoader<UpdateRequest> {

    private ResourceItem currentResource;

    private void startDownloadTask(final Context context, final RemoteVersionInfo info, final String filePath) {

        new RestDownloader(context).url(info.getDownloadUrl()).download(filePath, new RestDownloader.FileDownloadListener() {
            @Override
            public void onDownloadFailure(String url, Exception e, int responseCode, Response headers) {
                Logger.debug("download failure, code:" + responseCode);
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
            }

            @Override
            public void onDownloadProgress(String url, long requestId, long finish, File target, int responseCode, Response headers) {

            }

            @Override
            public void onDownloadStart(String url) {
                Logger.debug("download start:" + info.getDownloadUrl() + ",filepath:" + filePath);
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADING);
            }

            @Override
            public void onDownloadSuccess(String url, File file, int responseCode, Response headers) {
                Logger.debug("download success, file path:" + file.getPath());
                StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADED);

                if (verifyAndRecordDownload(file, info)) {
                    BiReporter.reportDownloadEvent(context, "Bi_plugin_downloaded", info);
                    String lastUpdatedVersion = info.getVersion();
                    PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(DoraemonPaths.getCurrentVersionKey(currentResource), lastUpdatedVersion);
                    PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(DoraemonPaths.getCurrentTypeKey(currentResource), "data");
                }

            }
        });
    }

    /**
     * 创建下载文件路径
     */
    private <D extends ResourceItem> String buildLocalPath(Context context, D resourceItem, String version) {
        String uri = app.hybrid.DoraemonPaths.getDataDirPath(context);
        uri += resourceItem.getHJKitResourceType().toString();
        uri += File.separator;
        uri += resourceItem.getFolderName();
        uri += File.separator;
        uri += version;
        uri += File.separator;
        uri += resourceItem.getOriginalName();

        return uri;
    }

    /**
     * 校验文件hash与配置的hash是否一致
     */
    private boolean verifyFileHash(File file, String hash) {
        String md5 = null;

        try {
            md5 = Md5Utils.fileMd5(file);
            Logger.debug(""+ md5+",hash:"+hash);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(md5)) {
            return false;
        } else {
            return TextUtils.equals(md5, hash);
        }
    }

    /**
     * 校验文件并通知校验状态
     */
    private boolean verifyAndRecordDownload(File file, RemoteVersionInfo info) {
        if (verifyFileHash(file, info.getHash())) {
            StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.VERIFIED);

            return true;
        } else {
            StatusDispatcher.getInstance().notifyStatus(currentResource, DoraemonStatus.VERIFY_FAILED);

            return false;
        }
    }

    @Override
    public <D extends ResourceItem> void download(Context context, D resource, RemoteVersionInfo mRemoteVersionInfo) {
        currentResource = resource;
        String filePath = buildLocalPath(context, resource, mRemoteVersionInfo.getVersion());

        startDownloadTask(context, mRemoteVersionInfo, filePath);
    }

    @Override
    public <D extends ResourceItem> UpdateRequest resolveResource(Context context, D resource) {
        String currentType = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.getCurrentTypeKey(resource), "");

        String resourceName = "";

        if (TextUtils.equals(currentType, "asset")) {

            String assetPrefix = "assets://doraemon/";

            resourceName += assetPrefix;
            resourceName += resource.getHJKitResourceType().toString();
            resourceName += File.separator;
            resourceName += resource.getFolderName();
            resourceName += File.separator;
            resourceName += resource.getOriginalName();

        } else if (TextUtils.equals(currentType, "data")) {
            resourceName = buildLocalPath(context, resource, resource.getVersion());
        }

        UpdateRequest mUpdateRequest = new UpdateRequest();
        mUpdateRequest.setAppName(resource.getOriginalName());
        mUpdateRequest.setVersion(resource.getVersion());
        mUpdateRequest.setHash(resourceName);

        return mUpdateRequest;
    }
}
