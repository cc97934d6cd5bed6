package com.quavivik.dict.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.eyecare.EyeCareManager;
import com.quavivik.dict.ui.widget.SwitchButton;

/**
 * Switch row for eye-care mode. renderView keeps the holder in a field, shows the saved switch
 * state and sends each toggle to handleEyeCareModeClick. That method asks EyeCareManager, from an
 * Activity, to flip the saved state. The manager answers through mListener, which saves the new
 * state only on success; in both cases it sets the switch, without animation, to the state the
 * manager reports.
 */
public class EyeCareSettingElement extends SettingElement {

    /**
     * Assigned in renderView and used by mListener, so renderView must run before any manager
     * callback arrives.
     */
    private EyeCareHolder mEyeCareHolder;

    private final EyeCareManager.EyeCareListener mListener = new EyeCareManager.EyeCareListener() {
        @Override
        public void success(boolean isChecked) {
            EyeCareManager.INSTANCE.setPreEyeCareSwitch(getContext(), isChecked);
            mEyeCareHolder.mSwitchBtn.setCheckedState(isChecked, false);
        }

        @Override
        public void failure(boolean isChecked) {
            mEyeCareHolder.mSwitchBtn.setCheckedState(isChecked, false);
        }
    };

    public EyeCareSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_eyecare);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_switchbtn;
    }

    @Override
    protected Holder createHolder(View view) {
        EyeCareHolder holder = new EyeCareHolder();
        holder.mSettingView = (TextView) view.findViewById(R.id.settings_element_name);
        holder.mSettingIcon = (ImageView) view.findViewById(R.id.settings_element_icon);
        holder.mSwitchBtn = view.findViewById(R.id.settings_switch_btn);
        return holder;
    }

    @Override
    protected void renderView(Holder holder) {
        mEyeCareHolder = (EyeCareHolder) holder;
        mEyeCareHolder.mSettingView.setText(getSettingName());
        mEyeCareHolder.mSettingIcon.setImageResource(R.drawable.icon_my_eye_care);
        mEyeCareHolder.mSwitchBtn.setOnCheckedChangeListener(
                (buttonView, isChecked) -> handleEyeCareModeClick());
        // The switch shows the saved preference read from EyeCareManager, not the value from the
        // last toggle.
        mEyeCareHolder.mSwitchBtn.setCheckedState(
                EyeCareManager.INSTANCE.isPreEyeCareSwitchOn(getContext()), false);
    }

    private void handleEyeCareModeClick() {
        // openEyeCareMode needs an Activity; with any other context a toggle does nothing here.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        EyeCareManager eyeCareManager = EyeCareManager.INSTANCE;
        // The target state is the inverse of the saved preference, not the isChecked value the
        // switch passed in.
        boolean isEyeCareSwitchOn = eyeCareManager.isPreEyeCareSwitchOn(getContext());
        eyeCareManager.openEyeCareMode(
                (Activity) getContext(), !isEyeCareSwitchOn, mListener);
    }

    private class EyeCareHolder extends Holder {
        TextView mSettingView;
        ImageView mSettingIcon;
        SwitchButton mSwitchBtn;
    }
}
