/*
 * Requests one ad for a DSP id. When the response carries a usable bind-install entry, shows a
 * check box offering to install the linked app. The entry's url packs a package name and a
 * download URL joined by a bar. The box is added only on Wi-Fi and only when that package is not
 * installed. Journal info is built lazily from the response, cached, and used for show,
 * check-state and downloaded events. onInstallClick records the check state and starts the
 * download if the box is still checked.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import views.BaseSplashView;

public class BindInstallView extends BaseSplashView implements View.OnClickListener {
    private final static String TAG = "BindInstallView";
    /**
     * Joins package name and download URL in a bind-install url; loadBindInstall escapes it
     * because split takes a regex.
     */
    public final static String SEPARATOR = "|";

    private DSPEntity entity;
    private BindInstallInfo info;

    /**
     * These styling values are only copied into a check box created by a later successful load.
     * Changing them afterwards does not restyle an existing box.
     */
    private int textSize = 12;
    private int checkedTextColor = R.color.dark_grey;
    private int uncheckedTextColor = R.color.dark_grey;
    private int selectedIcon = R.drawable.dsp_icon_select;
    private int unselectedIcon = R.drawable.dsp_icon_unselect;

    private BindInstallCheckBox checkBox;
    private String dspId;
    private LinearLayout container;

    private DSPJournalInfo journalInfo;

    public BindInstallView(Context context) {
        this(context, null);
    }

    public BindInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bind_install, this, false);
        addView(layout);
        layout.setGravity(Gravity.CENTER);
        container = (LinearLayout) layout.findViewById(R.id.bind_select_layout);
    }

    private boolean isInstallable(BindInstallInfo info) {
        // Checked again in onInstallClick, so leaving Wi-Fi or installing the app in the meantime
        // stops the download.
        return NetworkUtil.isWifi(NetworkUtil.getNetworkType(getContext())) &&
                !AppConfigUtils.isAppInstalled(getContext(), info.getPackageName());
    }

    private void trackCheckChanged() {
        if (getJournalInfo() != null) {
            String state = checkBox.isChecked() ? "selected" : "unselected";
            DSPJournalCapture.getInstance().trackEvent(getContext(), journalInfo, state);
        }
    }

    private void trackShow() {
        if (getJournalInfo() != null) {
            DSPJournalCapture.getInstance().trackEvent(getContext(), journalInfo, "show");
        }
    }

    private DSPJournalInfo getJournalInfo() {
        // Built once and cached, so the stored check box size is the size at the first call; no
        // size is set if the box does not exist yet.
        if (journalInfo != null) {
            return journalInfo;
        }

        if (entity == null) {
            return null;
        }

        int sid = entity.getData().getAd().getSid();
        int type = entity.getData().getAd().getAType();
        boolean isDefault = entity.getData().getAd().isIsDefault();
        String requestId = PrefsStore.getString("request" + dspId, "");

        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext(), sid, requestId, isDefault, type);

        ArrayList<DSPEntity.DataBean.AD.ADInfo> list = entity.getData().getAd().getAdInfoList();
        // Only the first ad info and the first bind-install entry feed the journal; when these are
        // missing, those builder fields stay unset.
        if (list.size() > 0) {
            DSPEntity.DataBean.AD.ADInfo info = list.get(0);
            if (info != null) {
                builder.setCAID(info.getActivityId())
                    .setCost(info.getCost())
                    .setSTID(info.getStrategyId())
                    .setCID(info.getCreativeId())
                    .setStrategyType(info.getStrategyType());
            }
        }

        if (entity.getData().getAd().getBindInstallAppInfos().size() > 0) {
            DSPEntity.DataBean.AD.BindInstallAppInfo info = (DSPEntity.DataBean.AD.BindInstallAppInfo) entity.getData().getAd().getBindInstallAppInfos().get(0);
            if (info != null) {
                builder.setResourceId(info.getResourceId());
            }
        }

        if (checkBox != null) {
            builder.setSize(new Size(checkBox.getWidth(), checkBox.getHeight()));
        }
        journalInfo = builder.build();

        return journalInfo;
    }

    /**
     * Only a successful download is tracked; start, failure and progress are ignored.
     */
    private void downloadApp(String url) {
        DspUtils.downloadAndInstallApk(getContext(), url, new RestDownloader.FileDownloadListener() {
            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadFailure(String url, Exception e, int code, Response request) {

            }

            @Override
            public void onDownloadSuccess(String url, File file, int code, Response request) {
                if (getJournalInfo() != null) {
                    DSPJournalCapture.getInstance().trackEvent(getContext(), journalInfo, "downloaded");
                }
            }

            @Override
            public void onDownloadProgress(String url, long currentBytes, long totalBytes, File file, int progress, Response request) {

            }
        });
    }

    public void loadBindInstall(String dspId) {
        // Kept for the request id lookup in getJournalInfo.
        this.dspId = dspId;
        DSPTemplateParamEntity params = DspUtils.buildTemplateParam(getContext(), dspId, DspSdk.getCustomParam(dspId), "500*100", false);
        DspApi.requestAds(getContext(), params, new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int i, DSPEntity entity, Map<String, String> map, boolean b, long l, String s) {
                Log.d(TAG, "onSuccess: " + entity.toString());
                // Stored before the checks below, so journal info can be built even when no check
                // box appears.
                BindInstallView.this.entity = entity;

                if (entity.getData().getAd().getBindInstallAppInfos().size() <= 0) {
                    return;
                }

                DSPEntity.DataBean.AD.BindInstallAppInfo searchApp = (DSPEntity.DataBean.AD.BindInstallAppInfo) entity.getData().getAd().getBindInstallAppInfos().get(0);
                if (searchApp == null) {
                    return;
                }

                String text = searchApp.getContent();
                String url = searchApp.getUrl();
                // Example: a url "a.b|c" passes this check; a url without the bar stops here and
                // nothing is shown.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url) || !url.contains(SEPARATOR)) {
                    return;
                }

                // 拆分url、packageName，说明组件可用
                String[] urlArray = url.split("\\|");
                // Only the first two parts are used, so a third is ignored. A url ending in the
                // bar, such as "a.b|", splits into one part and shows nothing.
                if (urlArray.length > 1) {
                    // 可安装的内退组件，url变成下载包和packageName的合成值，用|间隔
                    String packageName = urlArray[0];
                    String downloadUrl = urlArray[1];

                    info = new BindInstallInfo();
                    info.setDownloadUrl(downloadUrl);
                    info.setText(text);
                    info.setPackageName(packageName);

                    // The view becomes visible only when the install check passes; otherwise no
                    // box is created.
                    if (info != null && isInstallable(info)) {
                        setVisibility(VISIBLE);
                        checkBox = new BindInstallCheckBox(getContext(), info);

                        checkBox.setIcons(unselectedIcon, selectedIcon);
                        checkBox.setTextColors(checkedTextColor, uncheckedTextColor);
                        checkBox.setTextSize(textSize);
                        checkBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Removes itself first, so the show event is tracked once, on the
                                // box's first layout.
                                v.removeOnLayoutChangeListener(this);
                                trackShow();
                            }
                        });
                        container.addView(checkBox);
                    }
                }
            }

            @Override
            public void onFail(int i, DSPEntity entity, Map<String, String> map, boolean b, long l, String s) {
                Log.e(TAG, "onFail: " + entity.toString());
            }
        });
    }

    public void setIcons(int unselected, int selected) {
        unselectedIcon = unselected;
        selectedIcon = selected;
    }

    public void setTextColors(int checkedTextColor, int uncheckedTextColor) {
        this.checkedTextColor = checkedTextColor;
        this.uncheckedTextColor = uncheckedTextColor;
    }

    @Override
    public void release() {
    }

    /**
     * Returns before tracking when no box was shown; otherwise the check state is logged even if
     * the download then does not start.
     */
    public void onInstallClick() {
        if (checkBox == null) {
            return;
        }

        trackCheckChanged();

        if (info == null || !isInstallable(info) || checkBox == null || !checkBox.isChecked()) {
            DspLogger.logDebug("bind install model is null all not show or is not checked.");
            return;
        }

        // Example: a url "a.b||c" splits with an empty second part, so this branch ends with only
        // a log line.
        if (!TextUtils.isEmpty(info.getDownloadUrl())) {
            downloadApp(info.getDownloadUrl());
        } else {
            DspLogger.logDebug("bind install url is empty.");
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
