/*
 * Asks the user to rate the app in the store or to send feedback, and reports a BI event for each
 * button. The stored long "s_p_l_s" holds the prompt state: 0 before any showing, the time of the
 * first showing after one showing, and -1 once the prompt is finished. shouldShowPraise reads that
 * state, together with the target language, the app channel and a per-language lookup count, to
 * decide whether to prompt. It also sets the static showCount that the buttons report. show then
 * moves the state forward, and the rate and feedback buttons set it to -1. Call setLanguage before
 * showing, or the reported language is null.
 */
package com.quavivik.dict.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.permission.PermissionCallback;
import com.quavivik.dict.framework.permission.PermissionUtilKt;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.feedback.FeedbackHelper;
import com.quavivik.framework.app.AppConfig;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Process-wide singleton asking the user to rate the app or send feedback. Only the Activity from
 * the latest getInstance call is kept; a call with another Activity rebuilds the dialog for it.
 */
public class SeekPraiseDialog {

    /**
     * Number of days added to the first showing's date before a second showing is allowed.
     */
    private static final int PRAISE_INTERVAL_DAYS = 10;

    /**
     * Static and shared by all instances; shouldShowPraise sets it to 0 or 1, so the reported freq
     * of showCount+1 is 1 for the first prompt and 2 for the second.
     */
    private static int showCount = 0;

    private static SeekPraiseDialog instance;
    private Activity activity;
    private Dialog dialog;
    private String language;

    private SeekPraiseDialog(Activity context) {
        this.activity = context;
        initDialog();
    }

    public static synchronized SeekPraiseDialog getInstance(Activity context) {
        if (instance == null || instance.activity != context) {
            instance = new SeekPraiseDialog(context);
        }
        return instance;
    }

    public void initDialog() {
        // Builds a new dialog for the held Activity; getInstance calls this again whenever the
        // Activity changes.
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_seek_praise);
        // Not cancelable, so back and outside touches do not close it; only the buttons or
        // dismiss() do.
        dialog.setCancelable(false);

        TextView noPraiseBtn = (TextView) dialog.findViewById(R.id.btn_seek_praise_nopraise);
        TextView praiseBtn = (TextView) dialog.findViewById(R.id.btn_seek_praise_ok);
        ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.btn_seek_praise_cancel);

        noPraiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BI
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("freq", "" + (showCount + 1));
                // Holds null when setLanguage was never called.
                hashMap.put("language", language);
                BuriedPointReporter.report(activity, BuriedPointType.BI_COMMENT_FEEDBACK, hashMap);

                // This path does not dismiss the dialog itself; the permission callback below does,
                // whether the permissions are granted or denied.
                requestPermissionAndFeedback();

                // Written as soon as the permission request starts, before its result, so
                // shouldShowPraise stops prompting even if the user leaves feedback.
                PreferenceHelper2.putLong(activity, "statistics_config", "s_p_l_s", -1L);
            }
        });

        praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // BI
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("freq", "" + (showCount + 1));
                    hashMap.put("language", language);
                    BuriedPointReporter.report(activity, BuriedPointType.BI_COMMENT_SCORE, hashMap);

                    // If no app handles the market: URI, startActivity throws and the catch shows
                    // a toast; the dismiss and the -1 write below still run in both cases.
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    ToastUtils.show(activity, R.string.seek_praise_err_no_app_market);
                }
                dialog.dismiss();

                PreferenceHelper2.putLong(activity, "statistics_config", "s_p_l_s", -1L);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BI
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("freq", "" + (showCount + 1));
                hashMap.put("language", language);
                BuriedPointReporter.report(activity, BuriedPointType.BI_COMMENT_CANCEL, hashMap);

                // Cancel does not touch "s_p_l_s", so the state written by show() stays and a
                // later prompt is still possible.
                dialog.dismiss();
            }
        });
    }

    private void requestPermissionAndFeedback(){
        // The feedback screen opens whatever the outcome of this request, so a denial only changes
        // what that screen can use.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Either outcome opens feedback and closes the dialog.
        PermissionUtilKt.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                FeedbackHelper.openFeedback();
                dialog.dismiss();
            }

            @Override
            public void onDenied() {
                FeedbackHelper.openFeedback();
                dialog.dismiss();
            }
        }, permissions);
    }

    /**
     * Returns this so callers can chain setLanguage(...).show().
     */
    public SeekPraiseDialog setLanguage(String language) {
        this.language = language;
        return this;
    }

    public void show() {
        // Skips showing a window for an Activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }

        // Returning early here also keeps repeated show() calls from advancing the stored state
        // twice.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();

        // State 0 becomes the current time on the first showing; any other stored value becomes
        // -1. Example: the first show writes time T, and the next show after the interval writes
        // -1.
        if (PreferenceHelper2.getLong(activity, "statistics_config", "s_p_l_s") == 0) {
            PreferenceHelper2.putLong(activity, "statistics_config", "s_p_l_s", System.currentTimeMillis());
        } else {
            PreferenceHelper2.putLong(activity, "statistics_config", "s_p_l_s", -1L);
        }
    }

    public void dismiss() {
        // Dismisses only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true only for an entry whose target language is en, kr or jp, outside the excluded
     * channel, with the prompt not finished and more than 5 lookups in that language. It also sets
     * showCount as a side effect.
     */
    public static boolean shouldShowPraise(Context context, LexiconEntry entry) {
        if (entry == null) {
            return false;
        }

        String lang = entry.getTargetLanguage().getCode();
        if (!"en".equals(lang) && !"kr".equals(lang) && !"jp".equals(lang)) {
            return false;
        }

        // Prompting is turned off for this distribution channel.
        if ("zhihuiyun".equalsIgnoreCase(AppConfig.getInstance().getChannel())) {
            return false;
        }

        long showTime = PreferenceHelper2.getLong(context, "statistics_config", "s_p_l_s");
        int lookupCount = 0;

        // -1 means the user already rated, gave feedback, or was prompted twice.
        if (showTime == -1)
        {
            return false;
        }

        switch (lang) {
            case "en":
                lookupCount = PreferenceHelper2.getInt(context, "statistics_config", "l_c_en");
                break;
            case "kr":
                lookupCount = PreferenceHelper2.getInt(context, "statistics_config", "l_c_kr");
                break;
            case "jp":
                lookupCount = PreferenceHelper2.getInt(context, "statistics_config", "l_c_jp");
                break;
        }

        // First prompt: needs at least 6 lookups. Example: a stored count of 5 returns false and 6
        // returns true.
        if (showTime == 0){
            showCount = 0;
            return lookupCount > 5;
        } else {
            showCount = 1;
            // Compares calendar dates, year included. Example: first shown on day 100 allows the
            // second showing from the start of day 110 on.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(showTime);
            calendar.add(Calendar.DAY_OF_YEAR, PRAISE_INTERVAL_DAYS);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Second prompt: needs both the 10-day date boundary and more than 5 lookups.
            return System.currentTimeMillis() >= calendar.getTimeInMillis() && lookupCount > 5;
        }
    }
}
