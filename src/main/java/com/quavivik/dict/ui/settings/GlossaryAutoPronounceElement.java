/*
 * A settings row with a switch that turns automatic pronunciation in the glossary on or off.
 * createHolder looks up the name, icon and switch views in the switch layout. renderView fills
 * them in and sets the switch from the stored configuration string. Toggling the switch writes
 * "open" or "close" back to the configuration and then syncs it.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;

import com.quavivik.dict.ui.widget.SwitchButton;

public class GlossaryAutoPronounceElement extends SettingElement {

    public GlossaryAutoPronounceElement(Context context, int id, String name){
        super(context, id, name);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_glossaryAuto);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_switchbtn;
    }

    @Override
    protected Holder createHolder(View contentView) {
        // renderView casts the holder straight back to AutoPronounceHolder, so this method must
        // keep returning that type and the layout must contain all three ids.
        AutoPronounceHolder holder = new AutoPronounceHolder();
        holder.mSettingView =
                (TextView) contentView.findViewById(R.id.settings_element_name);
        holder.mSettingIcon =
                (ImageView) contentView.findViewById(R.id.settings_element_icon);
        holder.mSwitchBtn = (SwitchButton)contentView.findViewById(R.id.settings_switch_btn);

        return holder;
    }

    @Override
    protected void renderView(Holder holder) {
        AutoPronounceHolder autoPronounceHolder = (AutoPronounceHolder)holder;
        autoPronounceHolder.mSettingView.setText(getSettingName());
        autoPronounceHolder.mSettingIcon.setImageResource(R.drawable.icon_my_horn);
        final ApplicationConfiguration configuration =
                ApplicationConfiguration.getInstance();
        // The setting is stored as a string. Only the exact value "open" shows the switch as on;
        // "close", null or any other value shows it as off.
        String pronunconce = (String)configuration.getConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID);
        if ("open".equals(pronunconce))
            autoPronounceHolder.mSwitchBtn.setChecked(true);
        else
            autoPronounceHolder.mSwitchBtn.setChecked(false);
        // Each toggle writes the new value and then calls sync. A change therefore does not depend
        // on any later save step.
        autoPronounceHolder.mSwitchBtn.setOnCheckedChangeListener((o, b) -> {
                if (b) {
                    configuration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID, "open");
                } else {
                    configuration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID, "close");
                }
                configuration.sync();
        });

    }


    /**
     * Holds the three views of the switch row that renderView fills each time the row is rendered.
     */
    public class AutoPronounceHolder extends Holder {
        ImageView mSettingIcon;
        TextView mSettingView;
        SwitchButton mSwitchBtn;
    }
}
