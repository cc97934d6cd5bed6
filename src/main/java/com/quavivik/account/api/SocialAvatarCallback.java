/*
 * Carries a newly bound social account's avatar into the user's profile. onSocialBindSuccess shows
 * a loading dialog and binds the third-party account with the user's token. Subclasses then fetch
 * the platform profile and call onGotUserInfo with an image URL, which downloads the image into
 * the app cache and passes it to onDownloadImageSuccess for upload through uploadAvatar. onError
 * and onUploadSuccess are where the dialog closes, so an override that skips the super call leaves
 * it open.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.account.api.model.resp.UploadAvatarResponse;
import com.quavivik.account.html5.SocialBindCallback;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.common.util.Logger;
import com.quavivik.js.LoadingDialogManager;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;

/**
 * 第三方登录回调
 */
public abstract class SocialAvatarCallback implements SocialBindCallback {
    public static final String BI_OK = "signup_upload_avatar_ok";
    public static final String BI_CANCEL = "signup_upload_avatar_cancel";
    public static final String BI_ERROR = "signup_upload_avatar_error";
    protected Context mContext;
    protected String uid;
    protected String token;

    protected Gson mGson = new Gson();

    /**
     * Message reported when the avatar upload fails, read from resources once in the constructor.
     */
    public final String UPLOAD_ERROR_INFO;

    /**
     * Subclass constructors replace these empty defaults, and platform, with platform-specific
     * text after this constructor returns.
     */
    public String mDownloadError = "";
    public String mNoPicture = "";
    public String mGotUserinfoError = "";


    public String platform = "none";

    /**
     * token is the one later sent with the bind request; uid is the account the avatar is uploaded
     * for.
     */
    public SocialAvatarCallback(Context context, String uid, String token) {
        this.mContext = context;
        this.uid = uid;
        this.token = token;
        this.UPLOAD_ERROR_INFO = mContext.getString(R.string.account_str_upload_error);
    }

    public void onDownloadImageSuccess(String path) {
        Logger.log("==========download path::" + path);
        // The upload goes through uploadAvatar, so a file of 2 MiB or more is compressed first. On
        // failure it reports UPLOAD_ERROR_INFO and still returns the superclass's result; on
        // success it passes the response's data to onUploadSuccess.
        AccountApi.getTertiaryApi().uploadAvatar(mContext, uid, path, new BaseResponseCallback<UploadAvatarResponse>() {
            @Override
            public boolean doFailed(int retCode, UploadAvatarResponse dataModel) {
                onError(UPLOAD_ERROR_INFO);
                return super.doFailed(retCode, dataModel);
            }

            @Override
            public void doSuccess(UploadAvatarResponse dataModel) {
                onUploadSuccess(dataModel.getData());
            }
        });
    }

    /**
     * The base handling only closes the loading dialog and does not use errorInfo.
     */
    public void onError(String errorInfo) {
        LoadingDialogManager.getInstance().close();
    }

    public void onGotUserInfo(String userImageUrl) {
        //获取用户头像成功,并下载
        if (TextUtils.isEmpty(userImageUrl)) {
            // A null or empty URL ends the flow with mNoPicture before any download starts.
            onError(mNoPicture);
        } else {
            Logger.log("==========userImage::" + userImageUrl);
            // Every download is saved to the same "temp" file in the app cache directory, so a
            // later import overwrites an earlier one; this fixed path, not saveFile, is what gets
            // uploaded.
            final String cachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath() + "/temp";
            RestDownloader downloader = new RestDownloader(mContext);
            downloader.setUrl(userImageUrl).download(cachePath, new RestDownloader.FileDownloadListener() {

                @Override
                public void onDownloadSuccess(String url, File saveFile, int statusCode, Response response) {
                    Logger.log("==========download success::" + cachePath);
                    onDownloadImageSuccess(cachePath);
                }

                @Override
                public void onDownloadStart(String url) {
                }

                @Override
                public void onDownloadProgress(String url, long downloadSize, long totalSize,
                                               File saveFile, int statusCode, Response response) {
                }

                @Override
                public void onDownloadFailure(String url, Exception error, int statusCode,
                                              Response response) {
                    Logger.log("==========download error::" + mDownloadError);
                    onError(mDownloadError);
                }
            });
        }
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo info) {
        // The dialog stays open until onError or onUploadSuccess closes it. The bind sends the
        // platform value, openID and access token from the login plus the user's token. A failed
        // bind runs the superclass's handling and returns true; a successful bind does nothing
        // here, since subclasses start the profile lookup themselves after calling this method.
        LoadingDialogManager.getInstance().show(mContext);

        //绑定第三方账号
        LegacyAccountApi.bindThirdParty(info.platformValue, info.openID, info.accessToken, token, new AccountRequestCallback<BaseAccountModel>(mContext) {
            @Override
            public boolean onRequestFail(BaseAccountModel model, int statusCode) {
                super.onRequestFail(model, statusCode);
                return true;
            }

            @Override
            public void onRequestSuccess(BaseAccountModel model, int statusCode) {
            }
        });
    }

    /**
     * Bind failure and cancel are ignored in the base class.
     */
    @Override
    public void onSocialBindFail(String errorInfo) {
    }

    @Override
    public void onSocialBindCancel() {
    }

    public void onUploadSuccess(String path) {
        LoadingDialogManager.getInstance().close();
    }

}
