/*
 * Static helpers behind the ad SDK's requests, caching and click handling. Request entities are
 * filled from DeviceInfoProvider and DspSdk by fillBaseParams, and each request or banner item
 * gets a fresh hashed id. A clicked ad goes from handleEntityClick or dispatchAdAction into
 * performAdAction. By action type, that method opens a web page through openWebView, starts an
 * external intent, downloads and installs an APK, closes the inner page, or launches a mini
 * program, using X5JSWebViewActivity when DspSdk.getActiveCount() is 1. State is shared through
 * PrefsStore keys made of a prefix plus sid: saveMergedTemplate writes merge_template and
 * merge_time for getTodayCachedEntity to read, and buildTemplateParam writes request.
 */
package com.quavivik.dsp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.DefaultWebActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.WebActivity;
import com.quavivik.browser.X5JSWebViewActivity;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.util.AppUtils;
import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.common.util.DateUtil;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.FileNameUtils;
import com.quavivik.common.util.FileUriUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPBannerMutexRequestEntity;
import com.quavivik.dsp.api.entity.DSPBaseParamEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.quavivik.common.util.DensityUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

public class DspUtils {
    /**
     * Number of leading characters kept from the UUID hash in generateRequestId; the hash text
     * must be at least this long or substring throws.
     */
    private static final int uuidLength = 20;

    /**
     * 去除空格，并将null转换为空字符串
     */
    public static String toTrimmedString(Object o) {
        if (o == null) {
            return "";
        }
        return String.valueOf(o).trim();
    }

    /**
     * Picks the activity that shows url; webViewOptions must be non-null. With no options,
     * resolveWebView fits webViewOptions.browser to DspSdk.getActiveCount() and the swipe,
     * progress, zoom and callback settings are passed through. With options, resolveOption keeps
     * them only if their type fits that count. If it drops them, the page still opens with null
     * options, on X5JSWebViewActivity when the count is 1 and JSWebViewActivity otherwise.
     */
    private static void openWebView(Context context, String url, WebViewOptions webViewOptions) {
        if (webViewOptions.options == null) {
            int onlineVersion = DspSdk.getActiveCount();
            BaseWebBrowserJSEvent baseWebActivity = resolveWebView(webViewOptions, onlineVersion);
            // With count 1 resolveWebView yields a WebActivity unless the caller supplied some
            // other custom browser, which then goes to JSWebViewActivity. Example: count 2 and no
            // browser gives a new DefaultWebActivity and JSWebViewActivity.launch.
            if (baseWebActivity != null && baseWebActivity instanceof WebActivity) {
                X5JSWebViewActivity.launch(context, url, baseWebActivity, webViewOptions.allowSwipe,
                        webViewOptions.showProgress, webViewOptions.allowZoom, webViewOptions.browserCallback);
            } else {
                JSWebViewActivity.launch(context, url, baseWebActivity, webViewOptions.allowSwipe,
                        webViewOptions.showProgress, webViewOptions.allowZoom, webViewOptions.browserCallback);
            }
        } else {
            int onlineVersion = DspSdk.getActiveCount();
            BrowserOption browserOption = resolveOption(webViewOptions, onlineVersion);
            if (browserOption == null) {
                if (DspSdk.getActiveCount() == 1) {
                    BaseWebBrowserJSEvent baseWebActivity = resolveWebView(webViewOptions, 1);
                    X5JSWebViewActivity.startWebViewWithJsInterface(context, url, baseWebActivity, null);
                } else {
                    BaseWebBrowserJSEvent baseWebActivity = resolveWebView(webViewOptions, 0);
                    JSWebViewActivity.startWebViewWithJsInterface(context, url, baseWebActivity, null);
                }

            } else {
                // A BrowserOptions can only survive resolveOption when the count was 1, so the
                // browser is resolved for version 1 to match the X5 activity, and for version 0 in
                // the other branch.
                if (browserOption instanceof BrowserOptions) {
                    BaseWebBrowserJSEvent baseWebActivity = resolveWebView(webViewOptions, 1);
                    X5JSWebViewActivity.startWebViewWithJsInterface(context, url, baseWebActivity, (BrowserOptions)browserOption);
                } else {
                    BaseWebBrowserJSEvent baseWebActivity = resolveWebView(webViewOptions, 0);
                    JSWebViewActivity.startWebViewWithJsInterface(context, url, baseWebActivity, (com.quavivik.browser.WebViewOptions) browserOption);
                }

            }
        }

    }

    /**
     * Opens a mini program through the IWXAPI when SocialSdkConfig reports it available; userName
     * and path come from the two-part action split in performAdAction. When it is unavailable and
     * ad is known, a trackNoWechat journal event with the ad's sid, request id, default flag and
     * type is recorded instead. Failures while recording are only printed.
     */
    private static void launchMiniProgram(Context context, String userName, String path, DSPEntity.DataBean.AD ad) {
        if (SocialSdkConfig.isWxPayAvailable(context)) {
            // The listener is registered before sendReq so it is in place for the response; it
            // only logs responses of the mini-program launch command type.
            BaseWXEntryActivity.setLaunchMiniProgramListener(new BaseWXEntryActivity.LaunchMiniProgramListener() {
                @Override
                public void onReq(Context context, WXLaunchMiniProgram.Req req) {

                }

                @Override
                public void onResp(Context context, WXLaunchMiniProgram.Resp resp) {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        String msg = "onWXResp callback...";
                        Log.i("", msg);
                    }

                }
            });

            IWXAPI api = SocialSdkConfig.getWxApi(context);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  // 填小程序原始id
            // An empty or null path leaves req.path at its default instead of sending an empty
            // value.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else if (ad != null) {
            try {
                DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context,
                        ad.getSid(), ad.getReqID(), ad.isIsDefault(), ad.getAType());
                DSPJournalCapture.getInstance().trackNoWechat(context, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches entity as JSON under merge_template plus sid and the current time under merge_time
     * plus sid, for getTodayCachedEntity to reuse on the same day. Only an ad with a positive sid
     * and ad type "1" is stored; a null entity or any other ad writes nothing. The sid argument
     * forms the keys, not the ad's own sid.
     */
    public static void saveMergedTemplate(DSPEntity entity, String sid) {
        String timesStamp = String.valueOf(System.currentTimeMillis());
        if (entity != null && entity.getData() != null && entity.getData().getAd() != null &&
                entity.getData().getAd().getSid() > 0) {
            if (TextUtils.equals(entity.getData().getAd().getAdType(), String.valueOf(1))) {
                putPref(sid, "merge_template", JsonUtils.toJson(entity));
                PrefsStore.putString("merge_time" + sid, timesStamp);
            }
        }
    }

    /**
     * Fills the shared device, SDK and location fields of any request entity, reading every
     * DeviceInfoProvider value afresh on each call. isResolution picks pic version 2 instead of 1,
     * label goes into the size field, and the timestamp is the current time in milliseconds.
     */
    public static void fillBaseParams(Context context, DSPBaseParamEntity param, String label, boolean isResolution) {
        Location location = DeviceInfoProvider.getLocation(context);

        param.setPicVersion(isResolution ? 2 : 1);
        param.setDID(DeviceInfoProvider.getDeviceId(context));
        param.setHJID(DspSdk.getUserId());
        param.setResolution(DeviceInfoProvider.getScreenSize().toString());
        param.setAppKey(DspSdk.getAppKey());
        param.setBrand(DeviceInfoProvider.getBrand());
        param.setModel(DeviceInfoProvider.getModel());
        param.setNetwork(DeviceInfoProvider.getDspNetworkType(context).getName());
        param.setIMEI(DeviceInfoProvider.getIpAddress(context));
        param.setVersion(DeviceInfoProvider.getDeviceVersion(context));
        // Without a location both coordinates are sent as 0.
        param.setLongitude(location != null ? location.getLongitude() : 0);
        param.setLatitude(location != null ? location.getLatitude() : 0);
        param.setChannel(DspSdk.getAppSecret());
        param.setOS(Build.VERSION.RELEASE);
        param.setPlatform(DeviceInfoProvider.getPlatform());
        param.setTimestamp(DspUtils.now());
        param.setSize(label);
    }

    /**
     * The key is prefix followed by sid, so prefix merge_template with sid 42 gives
     * merge_template42; getCachedObject reads the same key.
     */
    public static void putPref(String sid, String prefix, String value) {
        PrefsStore.putString(prefix + sid, value);
    }

    /**
     * Asks before downloading an APK from url. A splash view is paused first so it stays up while
     * the dialog shows. setCancelable(false) forces a button press, and both buttons call
     * resumeSplash, which dismisses the splash, and finishInnerPage; only the positive button
     * starts the download.
     */
    private static void showDownloadDialog(Context context, final String url, final View view) {
        if (view instanceof DSPSplashView) {
            ((DSPSplashView)view).pause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.splash_dialog_msg_download));

        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DspUtils.startApkDownload(context, url);
                DspUtils.resumeSplash(view);
                DspUtils.finishInnerPage(context);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DspUtils.resumeSplash(view);
                DspUtils.finishInnerPage(context);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same label at a text size of 7.
     */
    public static void addAdLabel(Context mContext, int position, int mPadding, int mLabelBg, int mTextColor, ViewGroup adContainer) {
        addAdLabelWithSize(mContext, position, mPadding, mLabelBg, mTextColor, adContainer, 7);
    }

    /**
     * Overlays a 22x12 dp label showing R.string.ad on adContainer, with 1 dp inner padding and
     * mPadding dp margins on every side. position picks a cell of a 3x3 grid in row order: 1
     * top-left, 2 top-centre, 3 top-right, 5 centre, 9 bottom-right. Any other value adds no rule,
     * which leaves the label at RelativeLayout's default top-left. The rules only take effect when
     * adContainer is a RelativeLayout.
     */
    public static void addAdLabelWithSize(Context mContext, int position, int mPadding, int mLabelBg, int mTextColor, ViewGroup adContainer, int textSize) {
        TextView mLabel = new TextView(mContext);
        mLabel.setText(R.string.ad);
        mLabel.setTextColor(mTextColor);
        mLabel.setGravity(Gravity.CENTER);
        // The int is taken as sp, the default unit of TextView.setTextSize.
        mLabel.setTextSize(textSize);
        mLabel.setBackgroundResource(mLabelBg);
        mLabel.setPadding(DensityUtils.dp2px(mContext, 1),
                DensityUtils.dp2px(mContext, 1), DensityUtils.dp2px(mContext, 1), DensityUtils.dp2px(mContext, 1));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 22),
                DensityUtils.dp2px(mContext, 12));
        int padding = DensityUtils.dp2px(mContext, mPadding);
        rlp.setMargins(padding, padding, padding, padding);
        switch (position) {
            case 1:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 4:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 5:
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 6:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 7:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 8:
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 9:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                break;
        }
        adContainer.addView(mLabel, rlp);
    }

    /**
     * Downloads and opens the installer with no caller listener.
     */
    public static void startApkDownload(Context context, String url) {
        downloadAndInstallApk(context, url, null);
    }

    /**
     * Downloads url into DspConstants.CACHE_DIR and starts the package installer when the saved
     * file's length equals the size reported during progress. Every callback is also forwarded to
     * listener when it is non-null.
     */
    public static void downloadAndInstallApk(final Context context, final String url, final RestDownloader.FileDownloadListener listener) {
        Uri uri = Uri.parse(url);
        // The file name is derived from the page query parameter when present, else from the whole
        // URL, so a URL whose page parameter is app.apk is named from app.apk.
        String uriPath = uri.getQueryParameter("page");
        if (TextUtils.isEmpty(uriPath)) {
            uriPath = url;
        }

        RestDownloader.download(context, url, DspConstants.CACHE_DIR + FileNameUtils.fromUrl(uriPath), new RestDownloader.FileDownloadListener() {
            // Total size taken from the first progress callback that reports a non-zero total;
            // onDownloadSuccess compares the file length against it.
            private long totalBytes = 0;

            @Override
            public void onDownloadStart(String url) {
                ToastUtils.show(context, "");
                if (listener != null) {
                    listener.onDownloadStart(url);
                }
            }

            @Override
            public void onDownloadFailure(String url, Exception excp, int statusCode, Response responseData) {
                // excp is dereferenced, so the downloader must pass a non-null exception here.
                Logger.log(excp.getMessage());
                if (listener != null) {
                    listener.onDownloadFailure(url, excp, statusCode, responseData);

                }
            }

            @Override
            public void onDownloadProgress(String url, long currentBytes, long totalBytes, File downloadFile, int statusCode, Response response) {
                if (this.totalBytes == 0) {
                    this.totalBytes = totalBytes;
                }
                if (listener != null) {
                    listener.onDownloadProgress(url, currentBytes, totalBytes, downloadFile, statusCode, response);
                }
                // Percentage used only for logging: 512 of 2048 bytes gives 25.
                long current = currentBytes * 100 / totalBytes;
                Logger.log("progress: " + current);

            }

            @Override
            public void onDownloadSuccess(String url, File downloadFile, int statusCode, Response response) {
                // If no progress callback recorded a total, totalBytes stays 0 and a non-empty
                // file is not opened; the listener still hears of the success.
                if (totalBytes == downloadFile.length()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String strPath = downloadFile.getPath();
                    Uri uri = FileUriUtils.getUri(context, strPath);
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required because the installer is started from the application
                    // context rather than an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android N the installer also needs a read grant on the URI built by
                    // FileUriUtils.
                    if (AndroidVersionUtils.isAtLeastN()) {
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    AppConfig.getInstance().getContext().startActivity(i);
                }
                if (listener != null) {
                    listener.onDownloadSuccess(url, downloadFile, statusCode, response);
                }
            }
        });
    }

    /**
     * Dismisses view when it is a DSPSplashView; null and other views are ignored.
     */
    private static void resumeSplash(View view) {
        if (view != null && view instanceof DSPSplashView) {
            ((DSPSplashView)view).dismissSplash();
        }
    }

    /**
     * Returns the milliseconds from now until a yyyy-MM-dd HH:mm time parsed in the default time
     * zone. The result is negative once that time has passed and -1 when the text does not parse;
     * a time one hour ahead gives about 3600000.
     */
    public static long timeUntilMillis(String timeForDismiss) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        Date endDate = new Date();
        try {
            long end = formatter.parse(timeForDismiss).getTime();
            long start = endDate.getTime();
            return end - start;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Does nothing unless context is a DSPInnerPageActivity, so callers may invoke it from any
     * screen.
     */
    private static void finishInnerPage(Context context) {
        if (context instanceof DSPInnerPageActivity) {
            ((DSPInnerPageActivity)context).finish();
        }
    }

    /**
     * Runs one click action and returns true when it was handled. type 1 opens action as a web
     * page, 2 closes the inner page, 3 reads action as package|url for an APK, 4 opens action with
     * an ACTION_VIEW intent, and 5 reads it as userName|path for a mini program. Unknown types
     * return false.
     */
    private static boolean performAdAction(Context context, int type, String action, WebViewOptions webViewOptions, View view, DSPEntity.DataBean.AD ad) {
        if (type == 1) {
            finishInnerPage(context);
            resumeSplash(view);
            // Without options the plain start methods are used, X5JSWebViewActivity when
            // DspSdk.getActiveCount() is 1.
            if (webViewOptions == null) {
                if (DspSdk.getActiveCount() == 1) {
                    X5JSWebViewActivity.start(context, action);
                } else {
                    JSWebViewActivity.start(context, action);
                }
            } else {
                // A shareHandler that returns true consumes the URL and no page opens, but the
                // result is still true.
                if (webViewOptions.shareHandler == null || !webViewOptions.shareHandler.handle(action)) {
                    openWebView(context, action, webViewOptions);
                }
            }
            return true;
        } else if (type == 4) {
            try {
                // If the intent cannot start, for example with no app for the URI, the error is
                // printed and true is still returned. The inner page and splash are only closed
                // after a successful start.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finishInnerPage(context);
                resumeSplash(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (type == 3) {
            // split drops trailing empty parts, so an action such as com.app| yields one part and
            // the method returns false.
            String[] urlArr = action.split("\\|");
            if (urlArr.length == 2) {
                String packageName = urlArr[0];
                String url = urlArr[1];
                try {
                    // An installed package counts as handled with nothing launched, and so does
                    // having no network.
                    if (AppUtils.isAppInstalled(context, packageName)) {
                        return true;
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            return true;
                        }
                        // 该网络类型下直接下载，否则先弹窗确认
                        if (10 == NetworkUtil.getNetworkType(context)) {
                            startApkDownload(context, url);
                            finishInnerPage(context);
                            resumeSplash(view);
                            return true;
                        }
                        // After the dialog is shown this path falls through to return false; the
                        // dialog's buttons do the download and cleanup later.
                        showDownloadDialog(context, url, view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (type == 2) {
            finishInnerPage(context);
            return true;
        } else if (type == 5) {
            // Same two-part rule as type 3: an action such as name| loses its empty path and
            // returns false.
            String[] paramArr = action.split("\\|");
            if (paramArr.length == 2) {
                String userName = paramArr[0];
                String path = paramArr[1];
                try {
                    launchMiniProgram(context, userName, path, ad);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Runs an ad action without web options or a view, so splash handling is skipped and the plain
     * web activities are used.
     */
    public static boolean dispatchAdAction(Context context, int actionType, String actionUrl, DSPEntity.DataBean.AD ad) {
        return performAdAction(context, actionType, actionUrl, null, null, ad);
    }

    /**
     * Uses the ad's click type and target URL; entity, its data and its ad must all be non-null.
     */
    public static boolean handleEntityClick(Context context, DSPEntity entity, WebViewOptions webViewOptions,
                                            View view) {
        return performAdAction(context, entity.getData().getAd().getClick(),
                entity.getData().getAd().getTargetUrl(), webViewOptions, view, entity.getData().getAd());
    }

    /**
     * First 20 characters of the hash of a fresh random UUID, so each call yields a new id.
     */
    public static String generateRequestId() {
        return HashUtils.Digest.hash(UUID.randomUUID().toString()).substring(0, uuidLength);
    }

    /**
     * Compares WEEK_OF_YEAR only, in the default calendar, and ignores the year. Week 2 now
     * against week 50 of the previous year gives -48, and the same week a year apart gives 0.
     */
    public static int weeksSince(long someTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int todayWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(someTime));
        int weekFirst = calendar.get(Calendar.WEEK_OF_YEAR);
        return todayWeek - weekFirst;
    }

    /**
     * Builds one item per dspIds entry in insertion order, with the key as SID, the value as label
     * and a new request id for each. Base params are then added with resolution on and adLabel as
     * the size.
     */
    public static DSPBannerMutexRequestEntity buildBannerMutexRequest(Context mContext, String groupId, LinkedHashMap<String, String> dspIds, String adLabel) {
        DSPBannerMutexRequestEntity request = new DSPBannerMutexRequestEntity();
        request.setGroupId(groupId);
        request.setDspIds(new ArrayList<DSPBannerMutexRequestEntity.Item>());
        for (String aDspIds : dspIds.keySet()) {
            String label = dspIds.get(aDspIds);
            DSPBannerMutexRequestEntity.Item item = new DSPBannerMutexRequestEntity.Item();
            item.setSID(aDspIds);
            item.setLabel(label);
            item.setReqId(generateRequestId());
            request.getDspIds().add(item);
        }
        fillBaseParams(mContext, request, adLabel, true);
        return request;
    }

    public static @NonNull DSPTemplateParamEntity createTemplateParam(Context context, String
            sid, String label, String size) {
        return buildTemplateParam(context, sid, label, size, true);
    }

    /**
     * Creates template request parameters with a new request id. The id is saved under request
     * plus sid first, replacing any earlier one, so the latest id for that sid can be read back. A
     * null label becomes an empty string, and size and resolution are passed on to fillBaseParams.
     */
    public static DSPTemplateParamEntity buildTemplateParam(Context context, String sid, String label, String size,
                                                             boolean resolution) {
        String reqId = DspUtils.generateRequestId();

        // 写入preference
        PrefsStore.putString("request" + sid, reqId);

        DSPTemplateParamEntity param = new DSPTemplateParamEntity();
        param.setSID(sid);
        param.setReqId(reqId);
        param.setCarrier(DeviceUtils.getSimOperator(context));
        param.setMac(DeviceInfoProvider.getImei(context));
        param.setLabel(label == null ? "" : label);

        DspUtils.fillBaseParams(context, param, size, resolution);

        return param;
    }

    public static String formatDate(long dateTime) {
        return DateUtil.formatTimestamp(dateTime);
    }

    /**
     * Fits the caller's browser to the engine. For onlineVersion 1, a missing or
     * DefaultWebActivity browser becomes a new WebActivity; otherwise a missing or WebActivity
     * browser becomes a new DefaultWebActivity. Any other browser is returned unchanged.
     */
    private static BaseWebBrowserJSEvent resolveWebView(WebViewOptions  webViewOptions, int onlineVersion) {
        BaseWebBrowserJSEvent baseWebActivity = webViewOptions.browser;
        if (onlineVersion == 1) {
            if (baseWebActivity == null || (baseWebActivity instanceof DefaultWebActivity)) {
                baseWebActivity = new WebActivity();
            }
        } else {
            if (baseWebActivity == null || (baseWebActivity instanceof WebActivity)) {
                baseWebActivity = new DefaultWebActivity();
            }
        }
        return baseWebActivity;
    }

    /**
     * Reads the JSON stored under prefix plus sid and parses it as objCls; a missing or empty
     * value gives null.
     */
    public static <T> T getCachedObject(String sid, String prefix, Class<T> objCls) {
        String jsonEntity = PrefsStore.getString(prefix + sid, "");
        T entity = null;
        if (TextUtils.isEmpty(jsonEntity)) {
            entity = null;
        } else {
            entity = JsonUtils.fromJson(jsonEntity, objCls);
        }

        return entity;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the template saved by saveMergedTemplate only if it was saved on today's day of year
     * and, when it has images, its first image is already in the ImageLoader cache; otherwise it
     * returns null.
     */
    public static DSPEntity getTodayCachedEntity(Context context, String sid) {
        long timeLong = 0;

        String time = PrefsStore.getString("merge_time" + sid, "");


        try {
            // A missing or unparseable time leaves 0, the epoch, which is then compared like any
            // saved time.
            timeLong = Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Date date = new Date(timeLong);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only DAY_OF_YEAR is compared, not the year, so a save on day 45 still matches day 45 a
        // year later.
        int daySave = calendar.get(Calendar.DAY_OF_YEAR);


        Date nDate = new Date();
        calendar.setTime(nDate);
        int nDaySave = calendar.get(Calendar.DAY_OF_YEAR);


        DSPEntity entity = null;
        boolean loadFromCacheSuccessfully = true;

        if (daySave == nDaySave) {
            String prefix = "merge_template";
            entity = DspUtils.getCachedObject(sid, prefix, DSPEntity.class);
            if (entity != null && entity.getData() != null) {
                // An ad without images is accepted without any image-cache check; getAd() is read
                // without a null check.
                if (entity.getData().getAd().getImgList() != null
                        && entity.getData().getAd().getImgList().size() > 0) {

                    String url = entity.getData().getAd().getImgList().get(0).getUrl();
                    ImageLoader sync = ImageLoader.getInstance(context);
                    boolean isValidCache = sync.isCached(url);
                    if (!isValidCache) {
                        DspLogger.logInfo("cached url is not existed.");
                        loadFromCacheSuccessfully = false;
                    }
                }
            } else {
                loadFromCacheSuccessfully = false;
            }
        } else {
            loadFromCacheSuccessfully = false;
        }

        if (!loadFromCacheSuccessfully) {
            entity = null;
        }

        return entity;
    }

    /**
     * Keeps the caller's options only when their type fits the engine: BrowserOptions for
     * onlineVersion 1, the browser package's WebViewOptions otherwise. A mismatch or null yields
     * null, which openWebView treats as a fallback to default options.
     */
    private static BrowserOption resolveOption(WebViewOptions  webViewOptions, int onlineVersion) {
        BrowserOption browserOption = webViewOptions.options;
        if (onlineVersion == 1) {
            if (browserOption == null || !(browserOption instanceof BrowserOptions)) {
                browserOption = null;
            }
        } else {
            if (browserOption == null || !(browserOption instanceof com.quavivik.browser.WebViewOptions)) {
                browserOption = null;
            }
        }
        return browserOption;
    }

    public static int resolveTemplateType(String templateType, Context context) {
        int result = 0;
        // A null or empty templateType leaves the result at 0.
        if (TextUtils.isEmpty(templateType)){

        } else if (!templateType.endsWith("")
                && !templateType.endsWith("")) {
            if (templateType.endsWith("")) {
                result = TemplateLayoutHelper.parseHeight(context,
                        TemplateLayoutHelper.removeSuffix(templateType, ""));
            } else {
                if (templateType.endsWith("")) {
                    templateType = TemplateLayoutHelper.removeSuffix(templateType, "");
                }

                result = TemplateLayoutHelper.parseInt(templateType);
            }
        } else {
            result = TemplateLayoutHelper.parseDimension(context,
                    TemplateLayoutHelper.removeSuffix(templateType, ""));
        }
        return result;
    }
}
