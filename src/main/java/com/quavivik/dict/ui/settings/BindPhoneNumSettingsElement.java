/*
 * Settings row that asks a logged-in, non-guest user with no mobile number to bind a phone. It
 * uses its own layout and holder. Each render hides the whole row and shows it again only when
 * those checks pass. A tap reports a tracking event and starts BindPhoneActivity for a result.
 */
package com.quavivik.dict.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.StringHelper;

public class BindPhoneNumSettingsElement extends SettingElement {
    public BindPhoneNumSettingsElement(Context mContext, int mItemType, String mTag) {
        super(mContext, mItemType, mTag);
    }

    @Override
    protected Holder createHolder(View view) {
        BindPhoneHolder holder = new BindPhoneHolder();
        holder.mRoot = (LinearLayout) view.findViewById(R.id.bind_phone_layout);
        holder.mSettingView = (TextView) view
                .findViewById(R.id.bind_phone_text);
        return holder;
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_bindphone;
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_bindPhoneNum);
    }

    @Override
    protected void renderView(Holder holder) {
        final BindPhoneHolder bindPhoneHolder = (BindPhoneHolder) holder;
        // The row is hidden first, so it stays hidden whenever one of the early returns below is
        // taken, including when the row is rendered again.
        bindPhoneHolder.mRoot.setVisibility(View.GONE);

        // Logged-out users and guests never see the row.
        if (!mAM.isLogin()
                || mAM.getUserInfo().isGuest()) {
            return;
        }

        // A user who already has a mobile number has nothing to bind, so the row stays hidden.
        if (!TextUtils.isEmpty(mAM.getUserInfo().getMobile())){
            return;
        }

        bindPhoneHolder.mRoot.setVisibility(View.VISIBLE);
        bindPhoneHolder.mSettingView.setText(getSettingName());

        bindPhoneHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context=BindPhoneNumSettingsElement.this.getContext();
                BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_BINDPHONE,null);
                // startForResult and the transition both need an Activity; with any other context
                // the tap only reports the event.
                if(context instanceof Activity){
                    Activity act = (Activity)context;
                    // Request code 101 is the code the result will come back with in this
                    // activity's onActivityResult.
                    BindPhoneActivity.startForResult(act, StringHelper.getStringById(R.string.bindphone_title), 101);
                    act.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
                }
            }
        });
    }

    public class BindPhoneHolder extends Holder {
        LinearLayout mRoot;
        TextView mSettingView;
    }
}
