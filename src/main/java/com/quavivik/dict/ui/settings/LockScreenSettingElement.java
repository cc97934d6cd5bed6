package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.LockScreenManager;
import com.quavivik.dict.ui.widget.SwitchButton;

import java.util.HashMap;

/**
 * Switch row that turns the lock-screen word feature on or off through LockScreenManager.
 * renderView sets the name and icon and installs a change listener. The listener first reports a
 * tracking event with the new state and then enables or disables the feature. Last, renderView
 * sets the switch, without animation, from the manager's current state.
 */
public class LockScreenSettingElement extends SettingElement {

    public LockScreenSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_lockScreen);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_switchbtn;
    }

    @Override
    protected Holder createHolder(View view) {
        LockScreenHolder lockScreenHolder = new LockScreenHolder();
        lockScreenHolder.mSettingView = (TextView) view.findViewById(R.id.settings_element_name);
        lockScreenHolder.mSettingIcon = (ImageView) view.findViewById(R.id.settings_element_icon);
        lockScreenHolder.mSwitchBtn = view.findViewById(R.id.settings_switch_btn);
        return lockScreenHolder;
    }

    @Override
    protected void renderView(Holder holder) {
        LockScreenHolder lockscreenholder = (LockScreenHolder) holder;
        lockscreenholder.mSettingView.setText(getSettingName());
        lockscreenholder.mSettingIcon.setImageResource(R.drawable.icon_my_lockword);
        lockscreenholder.mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//根据是否开启锁屏单词，参数传入不同的值
                // The event is reported before the state changes, with a localized start or close
                // label as its result value.
                markBuriedPoint(isChecked);
                lockScreenSwitch(isChecked);
            }
        });
        // Both branches only pass isEnabled() on to the switch: true when enabled, false
        // otherwise.
        boolean lockScreenIsEnabled = LockScreenManager.getInstance().isEnabled();
        if (lockScreenIsEnabled) {
            lockscreenholder.mSwitchBtn.setCheckedState(true, false);
            return;
        }
        lockscreenholder.mSwitchBtn.setCheckedState(false, false);
    }

    /**
     * true enables and false disables, with no check against the current state, so a repeated
     * value calls the same manager method again.
     */
    private void lockScreenSwitch(boolean isChecked) {
        if (isChecked) {
            LockScreenManager.getInstance().enableLockScreen();
            return;
        }
        LockScreenManager.getInstance().disableLockScreen();
    }

    private void markBuriedPoint(boolean isEnable) {
        // The empty starting value is always replaced by one of the two branches below.
        String isEnableString = "";
        if (isEnable) {
            isEnableString = getContext().getResources().getString(R.string.start);
        } else {
            isEnableString = getContext().getResources().getString(R.string.close);
        }
        // A single "result" entry carries the localized label; for example, turning the switch on
        // sends the string for R.string.start.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", isEnableString);
        BuriedPointReporter.reportEvent(getContext(), BuriedPointType.MY_LOCKSCREEN, params);
    }


    /**
     * Holds the name, icon and switch views that createHolder finds in the switchbtn layout.
     */
    private class LockScreenHolder extends Holder {
        TextView mSettingView;
        ImageView mSettingIcon;
        SwitchButton mSwitchBtn;
    }
}
