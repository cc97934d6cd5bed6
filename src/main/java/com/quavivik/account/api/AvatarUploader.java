/*
 * Uploads an avatar image file to an upload endpoint chosen by environment, and turns Android
 * document, content or file URIs into file paths. uploadAvatar is the entry point. Files of 2 MiB
 * or more are first compressed on a background task. Either way, uploadFile signs the request with
 * the file length, a random once value, the uid and SIGN_KEY, then posts the file under the field
 * name "file". getBaseUrl picks the host from AppConfig's environment, while getPathFromUri and
 * its authority checks are static helpers that share no state with the upload path.
 */
package com.quavivik.account.api;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.account.api.model.base.BasicResponce;
import com.quavivik.account.api.model.resp.UploadAvatarResponse;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.imageselector.utils.ImageCompressor;
import com.quavivik.restvolley.Task;
import com.quavivik.restvolley.TaskScheduler;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import upload.UploadRequest;

/**
 * 头像上传
 */
public class AvatarUploader extends BaseApiRequest {

    /**
     * Secret appended to the signed string in uploadFile; it goes into the hashed token but is
     * never placed in the URL itself.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String FILE_LENGTH_PARAM = "filelength";
    private static final String ONCE_PARAM = "once";
    private static final String UID_PARAM = "uid";
    private static final String VERSION_PARAM = "version";
    /**
     * nextInt's bound is exclusive, so once runs from 0 to 999999 inclusive.
     */
    private static final int ONCE_BOUND = 1000000;
    /**
     * One shared SecureRandom supplies the once value for every upload.
     */
    private static final SecureRandom ONCE_RANDOM = new SecureRandom();

    /**
     * 2 * 1024 * 1024 = 2097152 bytes; uploadAvatar compresses any file whose length is equal to
     * or above this.
     */
    private static final long MAX_DIRECT_UPLOAD_SIZE = 2 * 1024 * 1024;

    private static final String QA_UPLOAD_URL = "https://qai2.files.example/upload";
    private static final String BETA_UPLOAD_URL = "https://yzi2.files.example/upload";
    private static final String RELEASE_UPLOAD_URL = "https://i2.files.example/upload";

    /**
     * Signs and posts one file. With a null callback it reports the outcome through toasts;
     * otherwise it forwards the typed result unchanged to the caller's callback.
     */
    private <T> void uploadFile(@NonNull Context context, String uid, String filePath, final Class<T> classOfT, final ResponseCallback<T> callback) {
        Logger.log("filePath: " + filePath);
        File file = new File(filePath);
        // File.length gives 0 for a missing file, so such a path is still signed and posted with
        // length 0.
        long fileLength = file.length();

        int once = ONCE_RANDOM.nextInt(ONCE_BOUND);

        // Worked example: length 1048576, once 42 and uid "u1" hash the string
        // "filelength=1048576&once=42&uid=u1" with SIGN_KEY appended directly after the uid, with
        // no separator.
        String token = HashUtils.Digest.hash(String.format("filelength=%s&once=%s&uid=%s%s", String.valueOf(fileLength), String.valueOf(once), uid, SIGN_KEY));

        // The length is part of the signature but not of the query: only uid, once, token and
        // version=2 are appended, for example base?uid=u1&once=42&token=<hash>&version=2.
        String fullUrl = getBaseUrl();
        fullUrl += "?" + UID_PARAM + "=" + uid;
        fullUrl += "&" + ONCE_PARAM + "=" + once;
        fullUrl += "&" + "token" + "=" + token;
        fullUrl += "&" + VERSION_PARAM + "=" + 2;

        Logger.log("token: " + token);
        Logger.log("url: " + fullUrl);
        Logger.log("path: " + file.getAbsolutePath() + " --- " + filePath);
        long start = System.currentTimeMillis();
        // uploadAvatar passes its own callback straight through, so this toast-only branch runs
        // only when that argument is null.
        if (callback == null) {
            String tag = String.valueOf(Math.abs(new Random().nextLong()));
            new RequestWrapper(
                    ((PostRequest) new UploadRequest(context)
                            .url(fullUrl))
                            .addFile("file", file)
                    )
                    .getRequest()
                    .execute(new ResponseCallback<String>() {

                        @Override
                        public void onFail(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                            long cur = System.currentTimeMillis();
                            Logger.log("Failed : " + response);
                            // The failure body is parsed as UploadAvatarResponse, and a toast is
                            // shown when parsing yields null or when the parsed message is
                            // non-empty.
                            BasicResponce errorInfo = JsonUtils.fromJson(response, UploadAvatarResponse.class);
                            if (errorInfo == null || !TextUtils.isEmpty(errorInfo.getMessage())) {
                                ToastUtils.show(context, "服务器数据错误！！！");
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                            long cur = System.currentTimeMillis();
                            Logger.log("Success : " + response);
                            // A body that doesn't parse, or that parses with a non-zero code, goes
                            // to onFail with the same arguments, which parses the body again to
                            // decide on its toast; only code 0 counts as success.
                            BasicResponce defLoginResponse = JsonUtils.fromJson(response, UploadAvatarResponse.class);
                            if (defLoginResponse == null) {
                                onFail(statusCode, response, headers, cacheHit, tag, requestUrl);
                            } else if (defLoginResponse.getCode() != 0) {
                                onFail(statusCode, response, headers, cacheHit, tag, requestUrl);
                            } else {
                                ToastUtils.show(context, "上传头像成功！");
                            }
                        }
                    });
        } else {
            // The typed branch lets the request layer convert the body to classOfT and passes
            // status, body, headers and the other arguments straight to the caller's callback.
            String tag = String.valueOf(Math.abs(new Random().nextLong()));
            new RequestWrapper(
                    ((PostRequest) new UploadRequest(context)
                            .url(fullUrl))
                            .addFile("file", file)
                    )
                    .getRequest()
                    .executeTyped(classOfT, new ResponseCallback<T>() {

                        @Override
                        public void onFail(int statusCode, T response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                            long cur = System.currentTimeMillis();
                            callback.onFail(statusCode, response, headers, cacheHit, tag, requestUrl);
                        }

                        @Override
                        public void onSuccess(int statusCode, T response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                            long cur = System.currentTimeMillis();
                            callback.onSuccess(statusCode, response, headers, cacheHit, tag, requestUrl);
                        }
                    });
        }
    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)) {
                // An id like "primary:DCIM/a.jpg" splits into volume and relative path, giving the
                // external storage directory plus "/DCIM/a.jpg"; a non-primary volume falls
                // through to the final null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if("primary".equalsIgnoreCase(split[0])) {
                    return "file:///" + Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if(isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Only a numeric id names a downloads row; others, such as "raw:/storage/..." or
                // "msf:12" on newer systems, give null.
                if (!TextUtils.isDigitsOnly(id)) {
                    return null;
                }
                // A numeric id such as "57" becomes that row of the public downloads provider, and
                // the row's data column supplies the path.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                String path = com.isseiaoki.simplecropview.util.Utils.getDataColumn(context, contentUri, null, null);
                if (path == null) {
                    return null;
                }
                return "file:///" + path;
            } else if(isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // An id like "image:123" selects the images table and queries the row with _id
                // 123; any type other than image, video or audio gives null.
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                String path = com.isseiaoki.simplecropview.util.Utils.getDataColumn(context, contentUri, selection, selectionArgs);
                if (path == null) {
                    return null;
                }
                return "file:///" + path;
            }
        } else {
            if("content".equalsIgnoreCase(uri.getScheme())) {
                if(isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }

                if(isGooglePhotosContentProviderUri(uri)) {

                }
                return null;
            }else if("file".equalsIgnoreCase(uri.getScheme())) {
                return "file:///" + uri.getPath();
            }
        }
        return null;
    }

    /**
     * Authority checks that getPathFromUri uses to decide how a document id is read.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosContentProviderUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Release and beta each have their own host; any other environment value falls to the QA host.
     */
    @Override
    protected String getBaseUrl() {
        HJEnvironment environment = AppConfig.getInstance().getEnvironment();
        switch (environment) {
            case ENV_RELEASE:
                return RELEASE_UPLOAD_URL;
            case ENV_BETA:
                return BETA_UPLOAD_URL;
            default:
                return QA_UPLOAD_URL;
        }
    }

    /**
     * Points at a file named "cropped" at the root of external storage.
     */
    @Deprecated
    protected File getCroppedFile(){
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile() , "cropped");
    }

    /**
     * Example: a 3 MB photo is compressed first, while a 500 KB one is sent as it is. A file of
     * exactly 2097152 bytes is also compressed because the test is >=.
     */
    public void uploadAvatar(@NonNull Context context, String uid, String filePath, @NonNull ResponseCallback<UploadAvatarResponse> callback) {
        File file = new File(filePath);
        if (file.length() >= MAX_DIRECT_UPLOAD_SIZE) {
            // large files are compressed in the background before upload
            TaskScheduler.execute(new Task<String, String>(filePath) {
                @Override
                protected String doInBackground(String source) {
                    // The Task's source is filePath, and the compressed path returned here is what
                    // onPostExecute hands to uploadFile.
                    return ImageCompressor.getCompressedPath(source);
                }

                @Override
                protected void onPostExecute(String path) {
                    uploadFile(context, uid, path, UploadAvatarResponse.class, callback);
                }
            });
        } else {
            uploadFile(context, uid, filePath, UploadAvatarResponse.class, callback);
        }
    }
}
