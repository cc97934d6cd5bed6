/*
 * Turns a server-supplied list of ad settings into three stored on/off flags, for the splash,
 * translation-result and search placements, and reads them back. updateAll makes one pass over the
 * list for each placement. Each pass takes the first non-null entry whose ad space matches, checks
 * the current time against that entry's validity window, and writes the flag through MpAdPrefs. A
 * placement with no matching entry is written as false, so a flag from an earlier call does not
 * linger. The getters read the stored flags and default to false.
 */
package com.quavivik.dict.ad.helper;

import android.content.Context;
import android.util.Log;

import com.quavivik.dict.framework.http.RspModel.MpADSettingBean;

import java.util.Date;
import java.util.List;

public class AdSettingsManager {
    private static final String TAG = "b";
    // 查词page
    private final String SEARCH_SPACE = "dictSearch";
    private final String TRANSLATION_SPACE = "dictTranslationResult";

    private static final String DSP_CHANNEL = "fanwei";

    /**
     * Eagerly created singleton that keeps no state of its own; all results live in MpAdPrefs.
     */
    private static AdSettingsManager INSTANCE = new AdSettingsManager();

    private AdSettingsManager() {
    }

    public static AdSettingsManager getInstance() {
        return INSTANCE;
    }


    private void updateSearchAd(Context context, List<MpADSettingBean> beanList) {
        boolean isFound = false;
        for (MpADSettingBean bean : beanList) {
            // Only the first matching entry counts, because of the break below; later duplicates
            // for the same space are ignored.
            if (null == bean || !SEARCH_SPACE.equals(bean.adSpace)) {
                continue;
            }
            isFound = true;

            Date nowDate = new Date();
            Log.e(TAG, "search ad 当前时间：" + nowDate + ", 有效期开始：" + bean.startTime + ", 有效期结束： " + bean.endTime);

            boolean isWithinValidity = AdDateUtils.isWithinValidity(nowDate, bean.startTime, bean.endTime);

            Log.e(TAG, "search ad needShow：" + isWithinValidity);

            MpAdPrefs.putBoolean(context, MpAdPrefs.SEARCH_SHOW_KEY, isWithinValidity);
            break;
        }

        if (!isFound) {
            Log.e(TAG, "no search ad setting");
            MpAdPrefs.putBoolean(context, MpAdPrefs.SEARCH_SHOW_KEY, false);
        }
    }

    private void updateSplashAd(Context context, List<MpADSettingBean> beanList) {
        boolean isSplashAd = false;
        for (MpADSettingBean bean : beanList) {
            // The splash placement is matched on the literal "splash" rather than a field.
            if (null == bean || !"splash".equals(bean.adSpace)) {
                continue;
            }
            isSplashAd = true;
            // The splash flag needs both a valid window and this channel; an entry in its window
            // but from another channel is stored as false.
            boolean isDspAd = DSP_CHANNEL.equals(bean.channel);

            Date nowDate = new Date();
            Log.e(TAG, "splash ad 当前时间：" + nowDate + ", 有效期开始：" + bean.startTime + ", 有效期结束： " + bean.endTime);

            boolean isWithinValidity = AdDateUtils.isWithinValidity(nowDate, bean.startTime, bean.endTime);
            if (!isWithinValidity) {
                MpAdPrefs.putBoolean(context, MpAdPrefs.SPLASH_SHOW_KEY, false);
            } else {
                Log.e(TAG, "splash ad : " + (isDspAd ? DSP_CHANNEL : "dsp"));
                MpAdPrefs.putBoolean(context, MpAdPrefs.SPLASH_SHOW_KEY, isDspAd);
            }
            break;
        }

        if (!isSplashAd) {
            Log.e(TAG, "no splash ad setting");
            MpAdPrefs.putBoolean(context, MpAdPrefs.SPLASH_SHOW_KEY, false);
        }
    }


    private void updateTranslationAd(Context context, List<MpADSettingBean> beanList) {
        boolean isFound = false;
        for (MpADSettingBean bean : beanList) {
            if (null == bean || !TRANSLATION_SPACE.equals(bean.adSpace)) {
                continue;
            }
            isFound = true;

            Date nowDate = new Date();
            Log.e(TAG, "translationResult ad 当前时间：" + nowDate + ", 有效期开始：" + bean.startTime + ", 有效期结束： " + bean.endTime);
            boolean isWithinValidity = AdDateUtils.isWithinValidity(nowDate, bean.startTime, bean.endTime);

            Log.e(TAG, "translationResult ad needShow：" + isWithinValidity);

            MpAdPrefs.putBoolean(context, MpAdPrefs.TRANSLATION_SHOW_KEY, isWithinValidity);
            break;
        }

        if (!isFound) {
            Log.e(TAG, "no translationResult ad setting");
            MpAdPrefs.putBoolean(context, MpAdPrefs.TRANSLATION_SHOW_KEY, false);
        }
    }


    public void updateAll(Context context, List<MpADSettingBean> beanList) {
        // A null list writes nothing, so previously stored flags stay as they were; an empty list
        // switches all three placements off.
        if (beanList == null) {
            return;
        }

        // Each placement is handled independently over the same list, so the call order only
        // affects log output.
        updateSplashAd(context, beanList);
        updateTranslationAd(context, beanList);
        updateSearchAd(context, beanList);
    }


    /**
     * Reflects the last updateAll result; false until a splash entry has been stored as true.
     */
    public boolean isSplashAdEnabled(Context context) {
        return MpAdPrefs.getBoolean(context, MpAdPrefs.SPLASH_SHOW_KEY, false);
    }

    public boolean isTranslationAdEnabled(Context context) {
        return MpAdPrefs.getBoolean(context, MpAdPrefs.TRANSLATION_SHOW_KEY, false);
    }

    public boolean isSearchAdEnabled(Context context) {
        return MpAdPrefs.getBoolean(context, MpAdPrefs.SEARCH_SHOW_KEY, false);
    }
}
