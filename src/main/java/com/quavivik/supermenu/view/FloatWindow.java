/*
 * Manages one PopupWindow for a selection handle. The subclass creates it in attachHandle, which
 * also gives it a transparent background and a dismiss listener. The show methods work out window
 * positions from the handle's touch point and location, and skip showing while the handle's
 * Activity is finishing. On dismiss, any cover view is removed and each of the handle's dismiss
 * listeners is called. forceShowing is static, so setting it makes isShowing true for every
 * instance that has a popup.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quavivik.supermenu.interf.PopupController;
import com.quavivik.supermenu.interf.SelectionHandleView;

import com.quavivik.browser.util.AppUtils;
import com.quavivik.common.util.Logger;

/**
 * Base class that wraps a PopupWindow built by createPopup() in attachHandle(). Most methods do
 * nothing while popup is null. getContext() and getString() need attachHandle() to have run.
 */
public abstract class FloatWindow implements PopupController {
    private static boolean forceShowing = false;

    protected PopupWindow popup;
    protected WindowManager windowManager;
    /**
     * Set by addCover and cleared by removeCover; non-null means a dim view is attached through
     * windowManager.
     */
    protected View coverView;
    private Context context;

    private void removeCover() {
        if (coverView != null) {
            windowManager.removeViewImmediate(coverView);
            coverView = null;
        }
    }

    @Override
    public int getPopupHeight() {
        if (popup == null) {
            return 0;
        }
        int height = popup.getHeight();
        // A negative height, as WRAP_CONTENT and MATCH_PARENT give, falls back to the content
        // view's laid-out height, then to an unbounded measure. A measure error is logged and the
        // measured height is still returned.
        if (height < 0) {
            View contentView = popup.getContentView();
            if (null == contentView) {
                return 0;
            }
            height = contentView.getHeight();
            if (height == 0) {
                try {
                    contentView.measure(0, 0);
                } catch (Exception err) {
                    Logger.log("AbsFloatWindow::getHeight()::" + err.getMessage());
                }
                height = contentView.getMeasuredHeight();
            }
        }
        return height;
    }

    @Override
    public boolean isShowing() {
        return this.popup != null && (this.popup.isShowing() || forceShowing);
    }

    @Override
    public int getPopupWidth() {
        if (null == popup) {
            return 0;
        }
        int width = popup.getWidth();
        if (width < 0) {
            View contentView = popup.getContentView();
            if (null == contentView) {
                return 0;
            }
            width = contentView.getWidth();
            if (width == 0) {
                if (null == contentView.getLayoutParams()) {
                    // With no layout params, 0.8889 of the screen width is used (1080 gives 960);
                    // otherwise the view is measured unbounded.
                    width = (int) (AppUtils.getScreenWidth(getContext().getResources()) * 0.8889);
                } else {
                    contentView.measure(0, 0);
                    width = contentView.getMeasuredWidth();
                }
            }
        }
        return width;
    }

    @Override
    public void showAsDropDown(SelectionHandleView parent, int xOffset, int yOffset, int gravity) {
        if (parent.getContext() instanceof Activity && ((Activity) parent.getContext()).isFinishing()) {
            return;
        }
        if (popup != null) {
            // The gravity overload is used only on KitKat and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                popup.showAsDropDown(parent.getView(), xOffset, yOffset);
            } else {
                popup.showAsDropDown(parent.getView(), xOffset, yOffset, gravity);
            }
        }
    }

    @Override
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }

    }

    @Override
    public void showAtLocation(SelectionHandleView parent, int xOffset, int yOffset, int gravity) {
        int[] pos = parent.getLocationInWindow();
        int plh = getPopupHeight();
        // Centres on the touch x and puts the popup's bottom 40 above the touch y. Touch (300,
        // 150), handle at (0, 100) and a 600 by 200 popup give xOffset + 0 and yOffset + 10.
        int realXOffset = xOffset + ((int) parent.getTouchX() + pos[0] - getPopupWidth() / 2);
        int realYOffset = yOffset + ((int) parent.getTouchY() + pos[1] - plh - 40 * 1);
        if (parent.getContext() instanceof Activity && ((Activity) parent.getContext()).isFinishing()) {
            return;
        }
        if (popup != null) {
            popup.showAtLocation(parent.getView(), gravity, realXOffset, realYOffset);
        }
    }

    @Override
    public void updatePosition(int x, int y, int w, int h, boolean force) {
        if (popup != null) {
            popup.update(x, y, w, h, force);
        }
    }

    @Override
    public PopupWindow getPopupWindow() {
        return this.popup;
    }

    public Context getContext() {
        return this.popup.getContentView().getContext();
    }

    @Override
    public void attachHandle(final SelectionHandleView handle) {
        this.context = handle.getContext();
        // createPopup gets the previous popup, null on the first call, and returns the window to
        // manage.
        this.popup = createPopup(this.context, this.popup);
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Replaces any dismiss listener that createPopup set.
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeCover();
                for (SelectionHandleView.DismissListener listener : handle.getOnDismissListener()) {
                    listener.onDismiss(FloatWindow.this);
                    forceShowing = false;
                }
            }
        });
    }

    protected void addCover(IBinder windowToken) {
        // Width and height -1 fill the parent window. The token ties the panel to that window, and
        // the colour is half-transparent black.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = -1;
        params.height = -1;
        params.format = -3;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = windowToken;
        coverView = new View(context);
        coverView.setBackgroundColor(Color.parseColor("#80000000"));
        coverView.setFitsSystemWindows(false);
        windowManager.addView(coverView, params);
    }

    public abstract PopupWindow createPopup(Context context, PopupWindow oldPopup);

    public String getString(int idRes) {
        return getContext().getString(idRes);
    }

    public void setForceShowing(boolean forceShowing) {
        FloatWindow.forceShowing = forceShowing;
    }

    /**
     * Unlike isShowing, this ignores forceShowing.
     */
    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }
}
