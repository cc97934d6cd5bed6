/*
 * A base for popup windows that wrap a subclass's content in a shared frame with a close button
 * and an arrow above or below. The constructor inflates the frame, wires the close button to
 * dismiss and calls createContentView. Subclasses therefore build their content during
 * construction, before their own constructor body runs. Before each anchored show, the arrow
 * matching the side reported by isShowOnTop is made visible and shifted horizontally toward the
 * anchor. showInCenter hides both arrows instead.
 */
package com.quavivik.dict.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.quavivik.dict.R;

public abstract class FloatingPopupWindow extends BasePopupWindow {
    /**
     * Assigned before createContentView is called, so subclasses can use it there.
     */
    protected final Activity activity;
    ImageView topArrow;
    ImageView bottomArrow;
    ImageView closeButton;

    FloatingPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.layout_floating_window, null);
        setContentView(rootView);

        topArrow = rootView.findViewById(R.id.floating_window_top_arrow);
        bottomArrow = rootView.findViewById(R.id.floating_window_bottom_arrow);
        closeButton = rootView.findViewById(R.id.floating_window_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingPopupWindow.this.dismiss();
            }
        });

        FrameLayout frameLayout = rootView.findViewById(R.id.floating_window_content);
        // Called from the constructor. A subclass's field initializers and constructor body have
        // not run yet, so only fields set above, such as activity and closeButton, are ready.
        View child = createContentView(inflater, frameLayout);
        frameLayout.addView(child, 0);

        // A transparent background with outside touch enabled lets a tap outside the window close
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * The returned view must not already have a parent, because the constructor adds it to the
     * frame itself at index 0.
     */
    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    /**
     * 调整弹窗箭头位置
     *
     * @param relativePos
     */
    private void updateArrowPosition(View view, int relativePos) {
        // distance is the horizontal gap between the anchor's center in window coordinates and
        // relativePos. An anchor at x=100 with width 60 has its center at 130, and a relativePos
        // of 40 gives 90.
        final int distance;
        int[] location = new int[2];

        ImageView arrow;
        view.getLocationInWindow(location);
        distance = Math.abs(location[0] + view.getWidth() / 2 - relativePos);

        if (isShowOnTop()) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
            arrow = bottomArrow;

            // Posted so the offset runs after layout, when the arrow's width is known. With
            // distance 90 and a 20-pixel arrow, the arrow shifts right by 80.
            arrow.post(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.offsetLeftAndRight(bottomArrow, distance - bottomArrow.getWidth() / 2);
                }
            });
        } else {
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
            arrow = topArrow;

            arrow.post(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.offsetLeftAndRight(topArrow, distance - topArrow.getWidth() / 2);
                }
            });
        }
    }

    public void showInCenter(View parent, int offsetX, int offsetY) {
        // Both arrows are hidden because a centered window has no anchor to point at.
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
        super.showAtLocationInWord(parent, Gravity.CENTER, offsetX, offsetY);
    }

    @Override
    public void showAsDropDown(View anchor, int offsetX, int offsetY, int gravity) {
        // The x position from calculatePopWindowPos places the arrow; the window is then shown
        // with the unchanged offsets.
        int[] location = calculatePopWindowPos(anchor, offsetX, offsetY);
        updateArrowPosition(anchor, location[0]);
        super.showAsDropDown(anchor, offsetX, offsetY, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int[] location = calculatePopWindowPos(parent, x, y);
        updateArrowPosition(parent, location[0]);
        super.showAtLocation(parent, gravity, x, y);
    }
}
