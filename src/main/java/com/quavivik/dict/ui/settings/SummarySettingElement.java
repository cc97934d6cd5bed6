/*
 * Settings row that opens the summary screen and shows a tip icon while the installed build has
 * not yet been acknowledged there. renderView asks AppUpdater whether a newer release exists and
 * compares the installed version code with one saved in preferences. startActivity reports the
 * event, opens the screen and saves the installed code, so the next render hides the tip.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.SummaryActivity;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.framework.automaticupdate.AppUpdater;
import com.quavivik.framework.automaticupdate.listener.UpdateNotifier;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

import java.util.Observable;
import java.util.Observer;

public class SummarySettingElement extends ExpandableSettingsElement implements Observer {

    private Context context;

    public SummarySettingElement(Context context, int indicatorResourceID, String hightLightedText) {
        super(context, indicatorResourceID, hightLightedText);
        this.context = context;
    }

    @Override
    public int getLeftIconID() {
        return R.drawable.icon_my_about;
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_summary);
    }


    private ImageView mTip;

    @Override
    protected void renderView(Holder holder) {
        super.renderView(holder);
        // Kept as a field so the version-check callback updates the image view of the holder
        // rendered most recently.
        mTip = ((ExpandableHolder) holder).mImageViewTips;
        AppUpdater mAppUpdater = new AppUpdater(context, R.mipmap.ic_launcher, "Example Wordbook");
        // The saved code is 0 until the screen has been opened from this row, and the callback
        // treats 0 as unseen.
        final int savedVersion = PreferenceHelper2.getInt5(context, "UPGRADE_APP_ALIAS_ABOUT", "UPGRADE_APP_ALIAS_ABOUT_SP");
        // This is -1 when the package lookup fails; with a saved value of 0 the tip then stays
        // visible, because startActivity only stores codes greater than the saved one.
        final int versionCode = getVersionCode(context);
        mAppUpdater.checkVersion("com.quavivik.dict", new AppUpdater.CheckVersionListener() {
            @Override
            public void checkVersionListener(boolean hasNewVersion, VersionInfo versionInfo) {
                // The tip shows only when no newer release exists and the installed code is newer
                // than the saved one: saved 40 with installed 42 shows it, while saved 42 hides
                // it.
                if (!hasNewVersion) {
                    if (savedVersion == 0 || savedVersion < versionCode) {
                        mTip.setVisibility(View.VISIBLE);
                    } else {
                        mTip.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTip.setVisibility(View.INVISIBLE);
                }
            }
        });
        // update() has an empty body, so notifications never change the tip. TabFragment5Settings
        // removes the element in its onDestroy.
        UpdateNotifier.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected void startActivity(Context context) {
        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_ABOUT, null);
        SummaryActivity.start(context);
        int savedVersion = PreferenceHelper2.getInt5(context, "UPGRADE_APP_ALIAS_ABOUT", "UPGRADE_APP_ALIAS_ABOUT_SP");
        int currentVersion = getVersionCode(context);
        // Only raises the saved code, so after a downgrade the higher stored value remains and the
        // tip stays hidden.
        if (currentVersion > savedVersion) {
            PreferenceHelper2.putInt(context, "UPGRADE_APP_ALIAS_ABOUT", "UPGRADE_APP_ALIAS_ABOUT_SP", currentVersion);
        }
    }


    private int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int code = -1;
        try {
            code = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到时返回-1
        }
        return code;
    }


}
