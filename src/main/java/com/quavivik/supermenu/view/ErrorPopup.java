/*
 * Shows a word-lookup error in a full-width popup whose arrow points at the touch point on a
 * selection handle. createPopup inflates the layout and binds the word view, the message view and
 * the two arrow views. showAsDropDown works out the window position, aligns the arrow with the
 * touch x, shows either the top or the bottom arrow, and then places the window. setErrorWord and
 * setErrorMessage fill in the text; they work only after createPopup has bound the views.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.SelectionHandleView;

import com.quavivik.browser.util.AppUtils;

public class ErrorPopup extends FloatWindow {

    //离线
    public static final int ERROR_OFFLINE = 0x1001;
    //没数据
    public static final int ERROR_NOT_FOUND = 0x1002;
    //网络不稳定
    public static final int ERROR_NETWORK_POOR = 0x1003;
    private TextView errorWordView;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private TextView errorMessageView;
    private Context context;

    private void bindViews(View parent){
        errorWordView = (TextView) parent.findViewById(R.id.read_error_word);
        topArrow = (ImageView) parent.findViewById(R.id.read_word_error_top_arrow);
        bottomArrow = (ImageView) parent.findViewById(R.id.read_word_error_bottom_arrow);
        errorMessageView = (TextView) parent.findViewById(R.id.read_error_message);
    }

    @Override
    public void showAsDropDown(SelectionHandleView parent, int xOffset, int yOffset,
                               int gravity) {
        int[] location = parent.getLocationInWindow();
        int top = 0;
        boolean isBottom = false;
        // The touch x in window coordinates, plus xOffset, minus half of getPopupHeight, so the
        // popup height is used as the horizontal measure for centring on the touch.
        int left = xOffset + location[0] + (int)parent.getTouchX() - getPopupHeight() / 2;
        // If less than 80 px would remain above the popup, it goes 40 px below the touch with the
        // top arrow. Otherwise it goes 40 px above with the bottom arrow. Example:
        // location[1]=100, touchY=50, getPopupHeight()=120 gives 30 < 80, so top = yOffset + 190.
        if (location[1] + parent.getTouchY() - getPopupHeight() < 80){
            top = (int) (yOffset + location[1] + parent.getTouchY() + 40);
        }else{
            top = yOffset + (int) parent.getTouchY() + location[1] - getPopupHeight() - 40;
            isBottom = true;
        }

        // left is clamped here the same way alignArrow clamps it, so the window and the arrow
        // agree.
        int screenWidth = AppUtils.getScreenWidth(parent.getContext().getResources());
        if(left < 0){
            left = 0;
        }else if(left > screenWidth - getPopupHeight() - 100){
            left = screenWidth - getPopupHeight();
        }
        alignArrow(parent, left);
        setArrowVisible(isBottom);

        // The arrows are already set up by this point, but when the activity is finishing the
        // method returns before showAtLocation, so no window is attached to an activity that is
        // closing.
        if(parent.getContext() instanceof Activity){
            if (((Activity)parent.getContext()).isFinishing()){
                return;
            }
        }

        // left and top are screen offsets that showAtLocation interprets according to gravity,
        // using the handle's view to reach its window.
        popup.showAtLocation(parent.getView(), gravity, left, top);
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow popup) {
        this.context = context;
        View layout = View.inflate(context, R.layout.sword_read_word_popup_error_layout, null);
        // bindViews runs here, as soon as the layout exists, so every setter below can reach its
        // views once the popup has been created.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindViews(layout);
        return popupWindow;
    }


    /**
     * Repeats the clamp on left so it gives the same result when called on its own. Both arrows
     * then get a left margin equal to the touch x in window coordinates minus left, which puts the
     * arrow under the touch point. Example: location[0]=0, touchX=300, left=240 gives a margin of
     * 60. Both arrows are set because either one may be the visible one.
     */
    public void alignArrow(SelectionHandleView parent, int left) {

        int[] location = parent.getLocationInWindow();

        if(left < 0){
            left = 0;
        }else if(left > (AppUtils.getScreenWidth(parent.getContext().getResources())-this.getPopupHeight()-100)){
            left = AppUtils.getScreenWidth(parent.getContext().getResources())-getPopupHeight();
        }

        // The cast requires that the arrows sit inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
        params.leftMargin = (int)parent.getTouchX() - left+location[0];
        bottomArrow.setLayoutParams(params);
        RelativeLayout.LayoutParams tMargin = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
        tMargin.leftMargin = (int)parent.getTouchX() - left+location[0];
        topArrow.setLayoutParams(tMargin);
    }



    /**
     * @param isBottom 箭头是否在下面
     */
    public void setArrowVisible(boolean isBottom) {
        // The hidden arrow is set to GONE, not INVISIBLE, so it takes up no space in the layout.
        if(isBottom){
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        }else{
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Offline uses the darker grey text; not-found and poor-network use a lighter grey. Any code
     * other than the three constants leaves the current text and colour as they are.
     */
    public void setErrorMessage(int errorType){
        switch (errorType){
            case ERROR_OFFLINE:
                errorMessageView.setTextColor(Color.parseColor("#666666"));
                errorMessageView.setText("网络未连接,请联网查词");
                break;
            case ERROR_NOT_FOUND:
                errorMessageView.setTextColor(Color.parseColor("#999999"));
                errorMessageView.setText("未找到释义");
                break;
            case ERROR_NETWORK_POOR:
                errorMessageView.setTextColor(Color.parseColor("#999999"));
                errorMessageView.setText("网络不佳,请稍后重试");
                break;
            default:
                break;
        }
    }

    public void setErrorWord(String word) {
        // A null or empty word clears the view, so a word from an earlier popup is not left
        // showing.
        if (!TextUtils.isEmpty(word)) {
            errorWordView.setText(word);
        } else {
            errorWordView.setText("");
        }
    }
}
