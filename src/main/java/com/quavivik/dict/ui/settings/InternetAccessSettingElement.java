package com.quavivik.dict.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.ui.activity.InternetAccessSettingActivity;
import com.quavivik.dict.ui.listener.PressReleaseTouchListener;

/**
 * Settings row for the network-access preference that shows the current mode as a second text. It
 * does not extend ExpandableSettingsElement but repeats its holder binding, press/release
 * background swap and click-to-startActivity flow. It uses the settings_element_text layout, which
 * adds an instruction view. The instruction comes from ApplicationConfiguration's connection
 * method, and the top divider is shown exactly when BindPhoneNumSettingsElement hides its row.
 */
public class InternetAccessSettingElement extends SettingElement {

    public InternetAccessSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_internetAccess);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_text;
    }

    @Override
    protected Holder createHolder(View view) {
        InternetAccessHolder holder = new InternetAccessHolder();
        holder.mRoot = (LinearLayout) view.findViewById(R.id.settings_element_root);
        holder.mIcon = (ImageView) view.findViewById(R.id.settings_element_icon);
        holder.mExpandableHolderSettingName = (TextView) view.findViewById(R.id.settings_element_name);
        holder.mInstruction = (TextView) view.findViewById(R.id.settings_element_instruction);
        holder.mLayoutContent = (RelativeLayout) view.findViewById(R.id.settings_element_content);
        // The Wi-Fi icon is set directly here rather than through getLeftIconID, and skipped when
        // the layout has no icon view.
        if (holder.mIcon != null) {
            holder.mIcon.setImageResource(R.drawable.icon_my_wifi);
        }
        return holder;
    }

    protected void startActivity(Context context) {
        InternetAccessSettingActivity.start(context);
    }

    /**
     * Same flow as ExpandableSettingsElement.onClick: open the screen, then apply the slide
     * transition only for an Activity context.
     */
    protected void onClick() {
        Context context = getContext();
        startActivity(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
        }
    }

    @Override
    protected void renderView(Holder holder) {
        final InternetAccessHolder eh = (InternetAccessHolder) holder;

        // Press and release swap the content background between the selected and normal drawables,
        // with a null check for layouts lacking the content view.
        eh.mRoot.setOnTouchListener(new PressReleaseTouchListener() {
            @Override
            protected void pressed() {
                if (eh.mLayoutContent != null)
                    eh.mLayoutContent.setBackgroundResource(getContentDrawableSelected());
            }

            @Override
            protected void release() {
                if (eh.mLayoutContent != null)
                    eh.mLayoutContent.setBackgroundResource(getContentDrawable());
            }
        });

        eh.mRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InternetAccessSettingElement.this.onClick();
            }
        });

        eh.mExpandableHolderSettingName.setText(getSettingName());
        // The instruction text is re-read from the configuration on each render, so a change made
        // on the opened screen shows the next time the row renders.
        eh.mInstruction.setText(getInstruction());
    }

    /**
     * Maps the configured method to a label: "all" and "wifi_only" each get their own string, and
     * any other value shows ">". The method must be non-null, since equals is called on it.
     */
    private String getInstruction() {
        String connectionMethod = ApplicationConfiguration.getInstance().getHttpConnectionMethod();
        if (connectionMethod.equals("all")) {
            return getContext().getResources().getString(R.string.access_all);
        }
        if (connectionMethod.equals("wifi_only")) {
            return getContext().getResources().getString(R.string.access_wifi);
        }
        return ">";
    }

    @Override
    public boolean hasTopDivider() {
        // True for a logged-out user, a guest, or a user whose mobile number is already set, which
        // are the same cases that hide the bind-phone row.
        return !mAM.isLogin()
                || mAM.getUserInfo().isGuest()
                || !TextUtils.isEmpty(mAM.getUserInfo().getMobile());
    }

    public class InternetAccessHolder extends Holder {
        LinearLayout mRoot;
        ImageView mIcon;
        TextView mExpandableHolderSettingName;
        RelativeLayout mLayoutContent;
        TextView mInstruction;
    }
}
