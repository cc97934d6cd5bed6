/*
 * A loading popup inflated from sword_popup_loading; FloatWindow handles its placement and
 * dismissal.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;

public class LoadingPopup extends FloatWindow {

    public LoadingPopup() {
        super();
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow oldPopup) {
        View view = View.inflate(context, R.layout.sword_popup_loading, null);
        PopupWindow res = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Touches outside the window are not delivered to it.
        res.setOutsideTouchable(false);
        return res;
    }

}
