/*
 * Builds the deprecated cellphone registration screen. The screen swallows touches on its whole
 * layout and returns to a new UserLoginFragment in the settings_option_fragment container when
 * back is tapped. It also tints the protocol link while it is pressed. customInitialize attaches
 * listeners to mBack and mProtocol, so these fields must already be bound from their @ViewId names
 * when it runs.
 */
package com.quavivik.dict.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dict.R;

import com.quavivik.framework.fragment.BaseFragment;
import common.FragmentLayout;
import common.ViewId;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
@FragmentLayout(name = "user_cellphone_register", layoutId = R.layout.user_cellphone_register_layout)
public class RegisterCellPhoneFragment extends BaseFragment {

    @ViewId(value = "back")
    private TextView mBack;

    @ViewId(value = "protocol")
    private TextView mProtocol;

    @Override
    protected View customInitialize(View layout) {
        // Consume all touches so they don't reach the views underneath.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Replacing the container's content swaps this fragment for a fresh login screen,
                // sliding in from the left to reverse the login screen's forward transition.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
                ft.replace(R.id.settings_option_fragment, new UserLoginFragment());
                ft.commit();
            }
        });
        // Highlight the protocol link while pressed, restore it once the touch leaves the view.
        mProtocol.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mProtocol.setTextColor(0xffa1a1a1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mProtocol.setTextColor(0xff4388d6);
                }

                // A move outside the view's bounds restores the resting color, so a press dragged
                // off the link stops looking pressed. x and y are checked separately to catch
                // leaving on either axis.
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                if (x > mProtocol.getWidth() || x < 0) {
                    mProtocol.setTextColor(0xff4388d6);

                }
                if (y > mProtocol.getHeight() || y < 0) {
                    mProtocol.setTextColor(0xff4388d6);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires on release.
                return false;
            }
        });
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_UP is not handled in the touch listener, so a completed tap restores the
                // resting color here instead.
                mProtocol.setTextColor(0xff4388d6);
            }
        });
        return layout;
    }
}
