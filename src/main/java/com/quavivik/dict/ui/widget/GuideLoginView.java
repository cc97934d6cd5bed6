/*
 * Shows one guide page with two title lines, an icon and login buttons, inflating its layout into
 * itself during construction. bind fills the content, stores the page index and picks the visible
 * buttons from the account state. The register handler is fixed here and reports whatever index
 * bind stored last, 0 before any bind; the login and trial handlers come from the host through the
 * two setters.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.GuideLoginActivity;
import com.quavivik.dict.utils.PrivacyPolicyHelper;

import java.util.HashMap;

public class GuideLoginView extends LinearLayout {
    private TextView titleView1;
    private TextView titleView2;
    private ImageView iconView;
    private TextView registerButton;
    private TextView loginButton;
    private TextView trialButton;

    /**
     * Zero-based page position; the register click reports it one-based, so page 0 is sent as seq
     * "1".
     */
    private int pageIndex;

    public GuideLoginView(Context context) {
        super(context);
        initViews();
    }

    public GuideLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuideLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_guide_login_layout, this);

        titleView1 = (TextView) findViewById(R.id.guide_title1);
        titleView2 = (TextView) findViewById(R.id.guide_title2);
        iconView = (ImageView) findViewById(R.id.guide_icon);
        registerButton = (TextView) findViewById(R.id.btn_startpage_register);
        loginButton = (TextView) findViewById(R.id.btn_startpage_login_or_try);
        trialButton = (TextView) findViewById(R.id.tv_experience);

        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> kvs = new HashMap<>();
                kvs.put("seq", String.valueOf(pageIndex + 1));
                BuriedPointReporter.reportEvent(getContext(), BuriedPointType.LOGIN_REGISTER, kvs);
                PrivacyPolicyHelper.openRegister(getContext());
            }
        });
    }

    public void bind(String title1, String title2, int iconId, int pageIndex) {
        titleView1.setText(title1);
        titleView2.setText(title2);
        iconView.setImageResource(iconId);

        this.pageIndex = pageIndex;

        // Signed-in non-guest users get the login button restyled as the try-it button, shown only
        // on the last guide page; everyone else gets register and login, plus the trial link on
        // the last page.
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            loginButton.setText(getContext().getString(R.string.guide_login_have_a_try_button));
            loginButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            loginButton.setBackgroundResource(R.drawable.alertdialog_solid_blue_corner);

            // bind only ever raises visibility to VISIBLE, so the inflated layout decides which
            // buttons start hidden and a later bind never hides one again.
            if (pageIndex == GuideLoginActivity.GUIDE_INFOS.length - 1) {
                loginButton.setVisibility(View.VISIBLE);
            }
        } else {
            registerButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);

            if (pageIndex == GuideLoginActivity.GUIDE_INFOS.length - 1) {
                trialButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any earlier handler; for signed-in users this same button is the try-it button, so
     * the listener serves both roles.
     */
    public void setOnLoginListener(OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }

    public void setOnTrialListener(OnClickListener listener) {
        trialButton.setOnClickListener(listener);
    }
}
