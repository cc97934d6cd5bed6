/*
 * Shows the deprecated login panel, which blocks touches from reaching views beneath it and offers
 * two exits. Cancel removes this fragment with a slide to the bottom. Register replaces it with
 * RegisterCellPhoneFragment in the settings_option_fragment container. Both exits first hide the
 * soft keyboard using the root view's window token.
 */
package com.quavivik.dict.ui.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import com.quavivik.framework.fragment.BaseFragment;
import common.FragmentLayout;
import common.ViewId;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
@FragmentLayout(name = "user_login", layoutId = R.layout.user_login_layout)
public class UserLoginFragment extends BaseFragment {

    @ViewId(value = "cancel")
    private TextView mCancel;

    @ViewId(value = "register")
    private TextView mToRegister;

    @ViewId(value = "root")
    private FrameLayout mRoot;

    @Override
    protected View customInitialize(View layout) {
        // Consume all touches so they don't reach the views underneath.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding by mRoot's window token closes any keyboard opened for this panel before
                // the panel leaves the screen.
                InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.draw_in_from_bottom, R.anim.draw_out_to_bottom);
                // UserLoginFragment.this names the fragment, because a bare this here would be the
                // anonymous click listener.
                ft.remove(UserLoginFragment.this);
                ft.commit();
            }
        });
        mToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // A right-to-left slide marks moving forward to registration, and the register
                // screen's back button uses the reverse pair.
                ft.setCustomAnimations(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
                ft.replace(R.id.settings_option_fragment, new RegisterCellPhoneFragment());
                ft.commit();
            }
        });
        // Returns the same layout it received, now with its listeners attached.
        return layout;
    }
}
