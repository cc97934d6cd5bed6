/*
 * Reads the system "don't keep activities" developer setting and, when it is on, shows a
 * CommonAlertDialog asking the user to turn it off, with one button that opens the developer
 * settings screen. The dialog is shown without waiting for the user, so the returned boolean
 * reflects only the setting, not the user's choice.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.common.util.ToastUtils;

/**
 * 开发者选项检查工具，主要用于检查手机开发者选项中的某些选项是否打开，并弹出提示对话框
 */

public class DevelopmentSettingsChecker {


    /**
     * Values of the global ALWAYS_FINISH_ACTIVITIES setting.
     */
    public static final int SETTING_OFF = 0;
    public static final int SETTING_ON = 1;


    /**
     * 检查系统手机的“不保留活动”选项是否打开，如果打开，则提示用户去关闭
     * @param context
     * @return 该选项领是否打开
     */
    public static boolean checkAlwaysFinishActivities(final Context context){
        if (context == null)
            return false;

        int value = SETTING_OFF;
        // The setting is read only from Jelly Bean MR1 on. On older versions value stays
        // SETTING_OFF, so no dialog appears and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, SETTING_OFF);
        }
        if (value == SETTING_ON){
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setFirstDescriptionText(context.getString(R.string.hj_account_always_finish_activities_message));
            dialog.setRightButtonText(context.getString(R.string.hj_account_always_finish_activities_setting), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no activity handles the settings action, startActivity throws and the
                    // error is shown as a toast. The dialog is dismissed either way.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastText(context,context.getString(R.string.hj_account_open_setting_option_fail));
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setLeftButtonText(context.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return value == SETTING_ON;
    }


}
