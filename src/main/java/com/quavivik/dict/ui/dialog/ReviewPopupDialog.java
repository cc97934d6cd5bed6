/*
 * Builds a dialog on top of LoginAlertDialog that shows a fixed picture, title and message, and
 * reports analytics events for each interaction. Callers get it through create, which stores the
 * source page and fills the content. The source page is used in three places: show reports an
 * impression, the right button reports an event and then calls PrivacyPolicyHelper.openRegister,
 * and the left button reports a cancel event after running the caller's callback. A source equal
 * to PopupSource.SOURCE_MAIN selects the main-page events. Any other value, including null,
 * selects the list-page events.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.PrivacyPolicyHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReviewPopupDialog extends LoginAlertDialog {
    /**
     * Fixed at construction; each click and show handler reads it to pick between the main and
     * list event types.
     */
    private String sourcePage;

    public interface LeftButtonListener {
        void onLeftButtonClick();
    }

    /**
     * setupContent runs only after super(activity), because the setters it calls work on the base
     * dialog.
     */
    private ReviewPopupDialog(Activity activity, String sourcePage) {
        super(activity);
        this.sourcePage = sourcePage;
        setupContent();
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time; it only documents the two
     * accepted source strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupSource {
        String SOURCE_MAIN = "main";
        String SOURCE_LIST = "list";
    }

    public static ReviewPopupDialog create(Activity activity, String sourcePage){
        return new ReviewPopupDialog(activity, sourcePage);
    }

    private void setupContent(){
        super.setPicture(R.drawable.pic_review_login_title)
                .setTitle(R.string.word_review_dialog_title)
                .setMessage(R.string.word_review_dialog_message)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuriedPointType buriedPointType;

                        // equals is called on the constant, so a null sourcePage takes the list
                        // branch instead of throwing.
                        if (PopupSource.SOURCE_MAIN.equals(sourcePage)) {
                            buriedPointType = BuriedPointType.WORDLIST_MAIN_REVIEW_POPUP_LOGIN;
                        } else {
                            buriedPointType = BuriedPointType.WORDLIST_LIST_REVIEW_POPUP_LOGIN;
                        }
                        // The login event is reported before openRegister, so it is recorded even
                        // if opening the register screen fails.
                        BuriedPointReporter.report(getActivity(), buriedPointType, null);
                        PrivacyPolicyHelper.openRegister(getActivity());
                    }
                });
    }

    /**
     * Reads the flag stored under key REVIEW_NEED_ALERT_LOGIN in the "statistics_config"
     * preferences, using the application context instead of an Activity.
     */
    public static boolean needAlertLogin(){
        return PreferenceHelper2.getBoolean(AppApplication.appContext, "statistics_config", "REVIEW_NEED_ALERT_LOGIN");
    }

    @Override
    public void show() {
        // The impression is reported after super.show() on every call, so showing the dialog twice
        // records two impressions.
        super.show();

        BuriedPointType buriedPointType;
        if (PopupSource.SOURCE_MAIN.equals(sourcePage)) {
            buriedPointType = BuriedPointType.WORDLIST_MAIN_REVIEW_POPUP;
        } else {
            buriedPointType = BuriedPointType.WORDLIST_LIST_REVIEW_POPUP;
        }
        BuriedPointReporter.report(getActivity(), buriedPointType, null);
    }

    public ReviewPopupDialog setLeftButtonListener(final LeftButtonListener listener) {
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the cancel event is still reported.
                if (listener != null) {
                    listener.onLeftButtonClick();
                }

                BuriedPointType buriedPointType;

                if (PopupSource.SOURCE_MAIN.equals(sourcePage)) {
                    buriedPointType = BuriedPointType.WORDLIST_MAIN_REVIEW_POPUP_CANCEL;
                } else {
                    buriedPointType = BuriedPointType.WORDLIST_LIST_REVIEW_POPUP_CANCEL;
                }

                BuriedPointReporter.report(getActivity(), buriedPointType, null);
            }
        });

        // Returns this so the call can be chained after create.
        return this;
    }
}
