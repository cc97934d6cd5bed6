/*
 * Shows a floating card with selected text and its translation. requestTranslation posts the text
 * to the dictionary API, fills the card through showTranslation on success or showNetworkError
 * otherwise, then places it with showAsDropDown. createPopup builds the PopupWindow and binds the
 * views those methods fill. A drag strip moves the popup vertically within the screen, and the
 * error text carries a retry link. The response's source is kept in SuperMenuSettings.fontName and
 * shown as a label when the card opens.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.supermenu.interf.SelectionHandleView;

import java.net.HttpURLConnection;
import java.util.Map;

import com.quavivik.browser.util.AppUtils;
import com.quavivik.common.util.NetworkUtil;
import util.NavigationBarUtils;

public class TranslationResultView extends FloatWindow {

    /**
     * Container for one result item; showTranslation and showNetworkError each clear it before
     * adding a fresh item, so repeated calls don't stack cards.
     */
    private CustomMaxHeightLinearLayout contentView;
    private LinearLayout dragView;
    private LinearLayout layout;
    private TextView fontNameView;

    /**
     * True between ACTION_DOWN and ACTION_UP on the drag strip; MOVE events arriving while false
     * are not consumed.
     */
    private boolean dragging;

    /**
     * 请求翻译
     *
     * @param text   待翻译文本
     * @param handle 传入的handleView
     */
    public void requestTranslation(final String text, final SelectionHandleView handle) {
        // Source language comes from SuperMenuSettings.fromLang and the target is fixed as "cn";
        // every branch of both callbacks ends in showAsDropDown, so the card opens with either the
        // translation or the retry content.
        DictApiRequests.postTranslate(text, SuperMenuSettings.fromLang, "cn", new ResponseCallback<TranslationRspModel>() {
            @Override
            public void onSuccess(int statusCode, TranslationRspModel response, Map<String, String> headers, boolean isCache, long cacheTime, String sessionId) {

                // A result counts as success only with HTTP 200, a non-null body and a body status
                // of 0; anything else shows the error card.
                if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
                    if (response.getStatus() == 0) {
                        showTranslation(text, response);
                        showAsDropDown(handle, 0, 0, Gravity.START | Gravity.TOP);
                    } else {
                        showNetworkError(text, handle);
                        showAsDropDown(handle, 0, 0, Gravity.START | Gravity.TOP);
                    }
                } else {
                    showNetworkError(text, handle);
                    showAsDropDown(handle, 0, 0, Gravity.START | Gravity.TOP);
                }
            }

            @Override
            public void onFail(int errorCode, TranslationRspModel response, Map<String, String> headers, boolean isCache, long cacheTime, String sessionId) {

                showNetworkError(text, handle);
                showAsDropDown(handle, 0, 0, Gravity.START | Gravity.TOP);
            }

        });
    }

    /**
     * 获取底部导航栏高度
     *
     * @return 底部导航栏高度
     */
    private int getNavigationBarHeight() {
        int navHeight = 0;

        if (!NavigationBarUtils.hasNavigationBar(getContext())) {
            return navHeight;
        }

        navHeight = NavigationBarUtils.getNavigationBarSize(getContext());
        return navHeight;
    }


    /**
     * 展示翻译
     *
     * @param text     原文
     * @param response 网络请求数据
     */
    public void showTranslation(String text, TranslationRspModel response) {
        if (contentView != null && contentView.getChildCount() != 0) {
            contentView.removeAllViews();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sword_translat_result_item_layout, null);
        TextView originalTxt = view.findViewById(R.id.translat_result_item_original_text);
        TextView translatTxt = view.findViewById(R.id.translat_result_item_translation);
        contentView.addView(view);

        if (!TextUtils.isEmpty(text)) {
            originalTxt.setText(text);
        } else {
            originalTxt.setText("");
        }
        // The source is stored in the global SuperMenuSettings.fontName whenever data is present,
        // even if the translation is empty; showAsDropDown reads it to fill the source label.
        if (response != null && response.getData() != null) {
            SuperMenuSettings.fontName = response.getData().getSource();
        }
        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getContent())) {
            translatTxt.setText(response.getData().getContent());
        } else {
            translatTxt.setText("");
        }
    }

    /**
     * 网络错误展示页面
     *
     * @param text   展示文本
     * @param handle SelectionHandleView
     */
    public void showNetworkError(final String text, final SelectionHandleView handle) {

        if (contentView != null && contentView.getChildCount() != 0) {
            contentView.removeAllViews();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sword_translat_result_item_layout, null);
        TextView originalTxt = view.findViewById(R.id.translat_result_item_original_text);
        TextView translatTxt = view.findViewById(R.id.translat_result_item_translation);
        contentView.addView(view);

        if (!TextUtils.isEmpty(text)) {
            originalTxt.setText(text);
        } else {
            originalTxt.setText("");
        }

        translatTxt.setTextColor(Color.parseColor("#666666"));
        translatTxt.setGravity(Gravity.CENTER); //设置居中

        String str = "网络不佳,请刷新重试";//用来点击的
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps while offline are ignored, leaving the error card open.
                if (!NetworkUtil.isNetworkConnected(handle.getContext())) {
                    return;
                }
                popup.dismiss();

                requestTranslation(text, handle);
            }
        };
        // Offsets 6 to 10 cover the last four characters of the ten-character message, the
        // tappable retry part; changing the message means changing these offsets too.
        spannableString.setSpan(clickableSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        translatTxt.setText(spannableString);
        translatTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 更新popup
     *
     * @param x 坐标
     * @param y 坐标
     */
    public void updatePopupPosition(int x, int y) {
        // MATCH_PARENT is -1, which PopupWindow.update reads as keep the current width and height,
        // so only the position changes; true forces the update.
        popup.update(x, y,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

    }

    @Override
    public void showAsDropDown(SelectionHandleView handleView, int menuWidth, int menuHeight, int gravity) {
        int[] location = handleView.getLocationInWindow();
        // Centres the popup on the touch point: with the view at window x 0, touch x 300 and popup
        // width 400, createX is 300 - 200 = 100.
        int createX = menuWidth + ((int) handleView.getTouchX() + location[0] - getPopupWidth() / 2);
        // View at window y 100, touch y 150 and popup height 300 give 250 - 300 = -50, under 80,
        // so the popup goes 40 px below at 290; with touch y 600 it goes above at 600 + 100 - 300
        // - 40 = 360.
        int popupHeight = getPopupHeight();
        // 触摸点离顶部太近时显示在下方,否则显示在上方
        int createY = location[1] + handleView.getTouchY() - popupHeight < 80.0F
                ? (int) (menuHeight + (location[1] + handleView.getTouchY() + 40.0F))
                : menuHeight + ((int) handleView.getTouchY() + location[1] - popupHeight - 40);
        // Returns before any window work when the host Activity is finishing, since showing a
        // popup over a departing window can fail.
        if (handleView.getContext() instanceof Activity && ((Activity) handleView.getContext()).isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(SuperMenuSettings.fontName)) {
            fontNameView.setText(SuperMenuSettings.fontName);
            fontNameView.setVisibility(View.VISIBLE);
        } else {
            fontNameView.setVisibility(View.GONE);
        }
        //添加一层蒙板
        addCover(handleView.getView().getWindowToken());

        // dragView's Y is read before showAtLocation, so it comes from any earlier layout; at or
        // below half the screen height the popup is moved right after opening.
        double tempY = dragView.getY();
        double middle = AppUtils.getScreenHeight(handleView.getContext()) * 0.5;

        int startY = 0;
        popup.showAtLocation(handleView.getView(), gravity, createX, createY);
        if (tempY >= middle) {
            startY = popup.getHeight() / 3;
            updatePopupPosition(startY, 0);
        }
    }


    /**
     * Ignores the popupWindow argument and builds a new focusable PopupWindow, full width and
     * content high; the fields bound here stay null until this runs.
     */
    @Override
    public PopupWindow createPopup(Context context, PopupWindow popupWindow) {
        View view = View.inflate(context, R.layout.sword_translat_result_layout, null);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView = view.findViewById(R.id.sword_translation_content_show);
        layout = view.findViewById(R.id.sword_translation_content_viewgroup);
        dragView = view.findViewById(R.id.sword_translation_content_drag);
        fontNameView = view.findViewById(R.id.sword_translation_source);
        dragView.setOnTouchListener(new View.OnTouchListener() {
                                        // downX and downY hold the finger's offset inside the
                                        // strip at ACTION_DOWN, subtracted from raw coordinates so
                                        // the grip point stays under the finger.
                                        int downX, downY, x, y;

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    dragging = true;
                                                    downX = (int) event.getX();
                                                    downY = (int) event.getY();
                                                    break;
                                                case MotionEvent.ACTION_MOVE:
                                                    if (!dragging) {
                                                        return false;
                                                    }
                                                    x = (int) event.getRawX() - downX;
                                                    // Raw Y 1200, grip 20, layout height 600 and strip
                                                    // height 40 give 1200 - 20 - 600 + 40 = 620.
                                                    y = (int) event.getRawY() - downY - layout.getHeight() + dragView.getHeight();
                                                    // Moves only when y is at least popup height plus
                                                    // strip height and the finger is above the bottom
                                                    // limit; a 2000-pixel screen, 100-pixel bar and
                                                    // 40-pixel strip allow raw Y up to 1860, otherwise
                                                    // the popup stays.
                                                    if (y >= TranslationResultView.this.popup.getHeight() + dragView.getHeight() && event.getRawY() <= AppUtils.getScreenHeight(getContext()) - getNavigationBarHeight() - dragView.getHeight()) {
                                                        updatePopupPosition(x, y);
                                                    } else {
                                                        return false;
                                                    }
                                                    break;
                                                case MotionEvent.ACTION_UP:
                                                    dragging = false;
                                                    break;
                                            }
                                            return true;
                                        }
                                    }
        );
        return popup;
    }

    /**
     * 移除UnderLine
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        /**
         * Paints the span in a fixed link colour with no underline; showNetworkError sets it over
         * the retry range alongside the ClickableSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4698FC"));
            ds.setUnderlineText(false);
        }
    }
}
