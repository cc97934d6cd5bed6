/*
 * Builds a word popup that points at a touch point with an arrow, offers a language picker and
 * links to a dictionary app. Subclasses build the window in createPopup and fill it in showData.
 * attachHandle lets FloatWindow create the window, then binds the arrow, title, language and more
 * views from its content view. showAtLocation puts the window above or below the touch point and
 * lines the visible arrow up with it. The checkbox toggles the language group. Picking a language
 * relabels the checkbox, hides the group and notifies the LanguageListener.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.interf.SelectionHandleView;

import util.AppUtils;
import util.ViewAnimUtils;

/**
 * Every view field stays null until attachHandle has run bindViews.
 */
public abstract class ArrowPopup<T> extends FloatWindow implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    protected ImageView topArrow;
    protected ImageView bottomArrow;
    protected TextView titleView;
    protected TextView moreView;
    protected ImageView iconView;
    protected CheckBox langCheckBox;
    protected RadioGroup langGroup;

    /**
     * Called on each language selection, after the checkbox label is set and the group hidden.
     */
    public interface LanguageListener {
        void onCheckedChanged(ArrowPopup windows, RadioGroup group, int checkedId);
    }

    /**
     * Holds at most one listener; setLanguageListener replaces it, and null turns notifications
     * off.
     */
    private LanguageListener listener;

    /**
     * Dismisses the popup first, then passes the title text and the checked language button to
     * AppUtils.openDict.
     */
    private void openDictionary() {

        dismiss();
        // Uses the English label string when the title view was never bound.
        String lang = titleView == null ? getString(R.string.sword_str_lang_en) : titleView.getText().toString();
        AppUtils.openDict(getContext(), lang, AppUtils.getCheckedLang(langGroup), null);
    }

    /**
     * Called from attachHandle with the popup's content view; each id must be in that layout,
     * since a missing view gives null and the calls below would throw.
     */
    protected void bindViews(View view) {
        topArrow = (ImageView) view.findViewById(R.id.sword_popup_top_arrow);
        bottomArrow = (ImageView) view.findViewById(R.id.sword_popup_bottom_arrow);
        titleView = (TextView) view.findViewById(R.id.sword_popup_tv_title);
        moreView = (TextView) view.findViewById(R.id.sword_popup_tv_more);
        iconView = (ImageView) view.findViewById(R.id.sword_popup_img_icon);
        // Read once at bind time, so a later change to showWordMenu takes effect only after
        // another attachHandle.
        if (SuperMenuSettings.showWordMenu) {
            moreView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        langCheckBox = (CheckBox) view.findViewById(R.id.sword_popup_cbox_lang);
        langCheckBox.setOnCheckedChangeListener(this);

        if (SuperMenuSettings.dismissOnTouch) {
            langCheckBox.setVisibility(View.VISIBLE);
        } else {
            langCheckBox.setVisibility(View.GONE);
        }

        langGroup = (RadioGroup) view.findViewById(R.id.sword_popup_ll_langgroup);
        // The group starts visible, with a show animation of length 140. The first button is
        // checked before the group has a listener, so that check runs no callback.
        ViewAnimUtils.animateShow(langGroup, 140L);
        ((RadioButton) langGroup.getChildAt(0)).setChecked(true);
        for (int i = 0; i < langGroup.getChildCount(); i++) {
            ((RadioButton) langGroup.getChildAt(i)).setTextColor(view.getResources().getColorStateList(R.color.sword_colorstatelist));
        }
        // The listener is set before check(), so selecting the targetLang button goes through
        // onCheckedChanged, which relabels the checkbox and hides the group. If that button is
        // already checked, check() does nothing.
        langGroup.setOnCheckedChangeListener(this);
        langGroup.check(AppUtils.getLangButtonId(SuperMenuSettings.targetLang));

        moreView.setOnClickListener(this);
    }

    public abstract void showData(T data);

    /**
     * Keeps the popup's left edge on screen, then sets both arrows' margin to the touch x in
     * window coordinates minus that edge. On a 1080 wide screen with a 600 wide popup, popupX 400
     * exceeds 1080 - 600 - 100 = 380 and becomes 480; a touch at 500 with the handle at x 0 gives
     * margin 20.
     */
    public void updateArrowPosition(SelectionHandleView handle, int popupX) {
        int[] location = handle.getLocationInWindow();
        if (popupX < 0) {
            popupX = 0;
        } else if (popupX > AppUtils.getScreenWidth(handle.getContext().getResources()) - getPopupWidth() - 100) {
            popupX = AppUtils.getScreenWidth(handle.getContext().getResources()) - getPopupWidth();
        }
        RelativeLayout.LayoutParams bmlp = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
        bmlp.leftMargin = (int) handle.getTouchX() - popupX + location[0];
        bottomArrow.setLayoutParams(bmlp);
        RelativeLayout.LayoutParams tmlp = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
        tmlp.leftMargin = (int) handle.getTouchX() - popupX + location[0];
        topArrow.setLayoutParams(tmlp);
    }

    /**
     * showAtLocation passes true when it places the popup above the touch point.
     */
    public void showBottomArrow(boolean b) {
        if (b) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    public void setLanguageListener(LanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before bindViews has set langGroup.
     */
    public void hideLangGroup() {
        if (langGroup != null) {
            langGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAtLocation(SelectionHandleView parent, int xOffset, int yOffset, int gravity) {

        int[] pos = parent.getLocationInWindow();
        // Centres the popup on the touch x: touch 300, handle at window x 0 and a 600 wide popup
        // give plw 0.
        int plw = (int) parent.getTouchX() + pos[0] - getPopupWidth() / 2;
        int realXOffset = xOffset + plw;
        int plh = getPopupHeight();
        int realYOffset;
        boolean isBottomShow = false;
        // not enough room above the touch point: show the popup below it
        if (pos[1] + parent.getTouchY() - getPopupHeight() < 40 * 2) {
            // With the handle at window y 100, touch y 150 and popup height 200, 250 - 200 = 50 is
            // under 80, so y is yOffset + 290.
            realYOffset = (int) (yOffset + (pos[1] + parent.getTouchY() + 40 * 1));
        } else {
            // Puts the popup's bottom 40 above the touch point and selects the bottom arrow.
            realYOffset = yOffset + ((int) parent.getTouchY() + pos[1] - plh - 40 * 1);
            isBottomShow = true;
        }
        updateArrowPosition(parent, realXOffset);
        showBottomArrow(isBottomShow);
        // The arrows are updated even when the finishing Activity stops the show.
        if (!(parent.getContext() instanceof Activity && ((Activity) parent.getContext()).isFinishing())) {
            popup.showAtLocation(parent.getView(), gravity, realXOffset, realYOffset);
        }
    }

    @Override
    public void attachHandle(SelectionHandleView handle) {
        // bindViews needs the window that super.attachHandle creates, so the super call comes
        // first.
        super.attachHandle(handle);
        bindViews(popup.getContentView());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any checkbox change flips the group's visibility, animating only when it appears;
        // isChecked is not read.
        if (langGroup != null) {
            if (langGroup.getVisibility() == View.VISIBLE) {
                langGroup.setVisibility(View.GONE);
            } else {
                langGroup.setVisibility(View.VISIBLE);
                ViewAnimUtils.animateShow(langGroup, 140L);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside these five leaves the checkbox text unchanged.
        if (checkedId == R.id.sword_tv_lang_en) {
            langCheckBox.setText(R.string.sword_str_lang_en);
        } else if (checkedId == R.id.sword_tv_lang_jp) {
            langCheckBox.setText(R.string.sword_str_lang_jp);
        } else if (checkedId == R.id.sword_tv_lang_fr) {
            langCheckBox.setText(R.string.sword_str_lang_fr);
        } else if (checkedId == R.id.sword_tv_lang_de) {
            langCheckBox.setText(R.string.sword_str_lang_de);
        } else if (checkedId == R.id.sword_tv_lang_es) {
            langCheckBox.setText(R.string.sword_str_lang_es);
        }
        hideLangGroup();
        if (listener != null) {
            listener.onCheckedChanged(this, group, checkedId);
        }
    }

    @Override
    public void onClick(View v) {
        BiManager.getInstance().logEventInContext(getContext(), "search_word_more");
        if (AppUtils.isDictInstalled(getContext())) {
            // Opened becomes 1 once the open button in the dialog below has been pressed.
            int opened = AppUtils.getInt(getContext(), getString(R.string.sword_app_name), "Opened");
            // The prompt is also skipped when the running app's package name equals the one
            // compared here.
            if (opened == 1 || ("com.quavivik.dict".equals(getContext().getPackageName()))) {
                openDictionary();
            } else {
                String msg = getString(SuperMenuSettings.openDictText);
                AppUtils.showDialog(getContext(), null,
                        msg, getString(R.string.sword_open), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openDictionary();
                                AppUtils.putInt(getContext(), getString(R.string.sword_app_name), "Opened", 1);
                            }
                        }
                );
            }
        } else {
            // Without the dictionary, the install button dismisses the popup and starts
            // AppUtils.installDict.
            AppUtils.showDialog(getContext(), "提示", getString(R.string.sword_want_install), getString(R.string.sword_install), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    AppUtils.installDict(getContext());
                }
            });
        }
    }

    // region getter methods
    public CheckBox getLangCheckBox() {
        return langCheckBox;
    }

    public ImageView getBottomArrow() {
        return bottomArrow;
    }

    public ImageView getTopArrow() {
        return topArrow;
    }

    public RadioGroup getLangGroup() {
        return langGroup;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    // endregion
}
