/*
 * Drives the word-book create, rename and delete dialogs through a lazily created shared instance.
 * A delete request becomes a yes/no confirm dialog whose confirm button calls
 * DeleteCallback.doDelete(true). An edit request first passes a gate: a logged-out user gets a
 * login prompt, and a logged-in user with no mobile number gets the phone binding dialog. The name
 * input dialog opens only once both checks pass, or after binding reaches one of the listed
 * states. That dialog rejects blank names itself and asks an InputCallback whether the trimmed
 * name is free before passing it on, while EditDialogType chooses which analytics events are
 * reported along the way.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.quavivik.account.AccountManager;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.impl.ImplUtils;

import app.wordbook.callback.ActionCallback;
import app.wordbook.callback.DeleteCallback;

import java.util.HashMap;

public class WordBookDialog {

    /**
     * Created on the first getInstance call and then reused. The class holds no other state.
     */
    private static WordBookDialog instance;

    public static WordBookDialog getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that race past the first one from both creating an instance.
        if (instance == null) {
            synchronized (WordBookDialog.class) {
                if (instance == null) {
                    instance = new WordBookDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Only TYPE_ADD_BOOK_IN_MOVE_DO_ADD and TYPE_ADD_BOOK_DO_ADD_HISTORY map to a label under the
     * key position. Every other type yields null params.
     */
    private HashMap<String, String> buildBuriedPointParams(EditDialogType type) {
        String position = null;
        if (type == EditDialogType.TYPE_ADD_BOOK_IN_MOVE_DO_ADD) {
            position = "查词详情页";
        } else if (type == EditDialogType.TYPE_ADD_BOOK_DO_ADD_HISTORY) {
            position = "历史查词记录";
        }
        if (position != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("position", position);
            return params;
        }
        return null;
    }

    /**
     * Shows a confirm dialog titled title. Confirming calls callback.doDelete(true) when a
     * callback is given, and cancelling does nothing.
     */
    public void showDeleteBookDialog(Activity activity, String title, String subTitle, DeleteCallback callback) {
        showDeleteConfirmDialog(activity, title, subTitle, callback);
    }

    /**
     * Same confirm flow as showDeleteBookDialog, taking only a title.
     */
    public void showSimpleDeleteBookDialog(Activity activity, String title, DeleteCallback callback) {
        showSimpleDeleteConfirmDialog(activity, title, callback);
    }

    /**
     * Public entry for creating and renaming. A non-empty defaultText prefills the field and
     * switches the button label, and type only selects the analytics events.
     */
    public void showEditBookDialog(Activity activity, String title, String defaultText,
                                   ActionCallback addCallback, EditDialogType type) {
        showEditBookDialogImpl(activity, title, defaultText, addCallback, type);
    }

    private void showDeleteConfirmDialog(Activity activity, String title, String subTitle, DeleteCallback callback) {

        showConfirmDialog(activity, title, new ConfirmCallback() {
            @Override
            public void confirm() {
                if (callback != null) {
                    callback.doDelete(true);
                }
            }

            @Override
            public void cancel() {
                //do nothing
            }
        });
    }

    private void showSimpleDeleteConfirmDialog(Activity activity, String title, DeleteCallback callback) {

        showConfirmDialog(activity, title, new ConfirmCallback() {
            @Override
            public void confirm() {
                if (callback != null) {
                    callback.doDelete(true);
                }
            }

            @Override
            public void cancel() {
                //do nothing
            }
        });
    }

    private void showEditBookDialogImpl(final Activity activity, final String title, String defaultText, final ActionCallback callback, final EditDialogType type) {

        // Built before the login and phone checks so the same callback serves both the direct path
        // and the path after phone binding.
        final InputCallback inputCallback = new InputCallback() {

            @Override
            public boolean confirm(String bookName) {

                // Creation from a lookup flow reports the add event before the duplicate check, so
                // names that are then rejected are counted too.
                if (type == EditDialogType.TYPE_ADD_BOOK_IN_MOVE_DO_ADD || type == EditDialogType.TYPE_ADD_BOOK_DO_ADD_HISTORY) {
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_ADD, buildBuriedPointParams(type));
                }
                AccountManager manager = AccountManager.getInstance();
                // Looks the trimmed name up among this user's undeleted books. A non-null result
                // rejects the name, and returning false makes showInputDialog keep the dialog open
                // and show the name-exists warning.
                if (BookImpl.isAddBook(bookName.trim(), manager.getUserId(), ImplUtils.DeleteArgs.WHEREARGS_UNDELETE) != null) {
                    // already exists, the input dialog shows a warning
                    return false;
                }

                if (callback != null) {
                    // The name is trimmed again so the callback receives the same value that was
                    // checked; for example, "  Verbs " becomes "Verbs".
                    callback.doAction(true, bookName.trim());
                }
                return true;
            }

            @Override
            public void cancel() {
                // Reports a cancel event matched to the type. TYPE_ADD_BOOK_IN_MOVE reports
                // nothing.
                switch (type) {
                    case TYPE_ADD_BOOK_IN_WORDBOOK:
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_ADD_CANCEL, null);
                        break;
                    case TYPE_ADD_BOOK_IN_MANEGER:
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_ADD_CANCEL, null);
                        break;
                    case TYPE_ADD_BOOK_DO_ADD_HISTORY:
                    case TYPE_ADD_BOOK_IN_MOVE_DO_ADD:
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_CANCEL, buildBuriedPointParams(type));
                        break;
                    case TYPE_ADD_BOOK_IN_MOVE:
                        break;
                    case TYPE_RENAME_WORDBOOK:
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME_CANCEL, null);
                        break;
                }
            }
        };

        AccountManager manager = AccountManager.getInstance();
        // A logged-out user never reaches the input dialog from here. Only the two lookup-flow
        // types report that the login prompt appeared.
        if (!manager.isLogin()) {

            switch (type) {
                case TYPE_ADD_BOOK_IN_WORDBOOK:
                    break;
                case TYPE_ADD_BOOK_IN_MANEGER:
                    break;
                case TYPE_RENAME_WORDBOOK:
                    break;
                case TYPE_ADD_BOOK_DO_ADD_HISTORY:
                case TYPE_ADD_BOOK_IN_MOVE_DO_ADD: //查词里面
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_POPUP, buildBuriedPointParams(type));
                    break;
            }

            // AlertDialogBuilder dismisses the prompt after either button's listener runs. Only
            // the right button opens login, and this branch never shows the input dialog, so the
            // edit request ends here either way.
            AlertDialogBuilder.create(activity).setIconRes(R.drawable.pic_new_wordbook)
                    .setTitleText(R.string.rbook_new_book_login)
                    .setMessageText(R.string.rbook_new_book_login_msg)
                    .setLeftButtonText(R.string.login_later).setRightButtonText(R.string.login_now)
                    .setLeftButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (type) {
                                case TYPE_ADD_BOOK_IN_WORDBOOK:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_ADD_LOGIN_LOGINCANCEL, null);
                                    break;
                                case TYPE_ADD_BOOK_IN_MANEGER:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_ADD_LOGINCANCEL, null);
                                    break;
                                case TYPE_RENAME_WORDBOOK:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME_LOGINCANCEL, null);
                                    break;
                                case TYPE_ADD_BOOK_DO_ADD_HISTORY:
                                case TYPE_ADD_BOOK_IN_MOVE_DO_ADD:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_POPUP_CANCEL, buildBuriedPointParams(type));
                                    break;
                            }
                        }
                    })
                    .setRightButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (type) {
                                case TYPE_ADD_BOOK_IN_WORDBOOK:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_ADD_LOGIN_LOGIN, null);
                                    break;
                                case TYPE_ADD_BOOK_IN_MANEGER:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_ADD_LOGIN, null);
                                    break;
                                case TYPE_RENAME_WORDBOOK:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME_LOGIN, null);
                                    break;
                                case TYPE_ADD_BOOK_DO_ADD_HISTORY:
                                case TYPE_ADD_BOOK_IN_MOVE_DO_ADD:
                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_POPUP_LOGIN, buildBuriedPointParams(type));
                                    break;
                            }
                            PrivacyPolicyHelper.openLogin(activity);
                        }
                    })
                    .hideCloseButton()
                    .show();
            return;
        }
        // A logged-in user without a bound mobile number must bind one before naming a book. The
        // static background setters are applied before the dialog is built.
        if (TextUtils.isEmpty(manager.getUserInfo().getMobile())) {
            RegisterPhoneDialog.setBindButtonBackground(R.drawable.bg_bindphone_btn_bind);
            RegisterPhoneDialog.setSmsButtonBackground(R.drawable.bg_bindphone_get_sms);
            RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(activity)
                    .build()
                    .setTitle(activity.getString(R.string.dialog_register_phone_title))
                    .setStateListener(new RegisterPhoneDialog.StateListener() {
                        @Override
                        public void onStateChanged(int state) {
                            // Only these state codes go on to the input dialog. Any other state
                            // keeps the flow at the binding dialog.
                            if (state == 1 || state == 4 || state == 5
                                    || state == 6 || state == 7 || state == 8) {
                                showInputDialog(activity, title, defaultText, inputCallback);
                            }
                        }
                    });
            // Not cancelable, so the back key does not close the binding dialog.
            registerPhoneDialog.setCancelable(false);
            registerPhoneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Reports an event each time the binding dialog becomes visible.
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_ADD_MOBILEBIND, null);
                }
            });
            registerPhoneDialog.show();
            return;
        }

        showInputDialog(activity, title, defaultText, inputCallback);

    }

    /**
     * Static, so it can be used without the shared instance. Both buttons call the callback
     * without a null check before dismissing, so callback must not be null.
     */
    public static void showConfirmDialog(final Context context, String tip, final ConfirmCallback callback) {

        final NewWordDialog d = new NewWordDialog(context);
        d.setTitleText(tip);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.confirm();
                d.dismiss();
            }
        };

        d.setConfirmButton(null, onClickListener);

        View.OnClickListener cOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.cancel();
                d.dismiss();
            }
        };

        d.setCancelButton(null, cOnClickListener);

        d.show();
    }

    public interface ConfirmCallback {

        void confirm();

        void cancel();
    }

    /**
     * defaultName picks the mode: an empty value gives a blank field and the create label, while a
     * non-empty one prefills the field and uses the plain confirm label.
     */
    public static void showInputDialog(final Context context, String title, String defaultName, final @NonNull InputCallback callback) {

        final NewWordDialog2 d = new NewWordDialog2(context);
        d.setTitle(title);

        String confirmStr = context.getString(R.string.rwb_btn_confirm_create);
        if (!TextUtils.isEmpty(defaultName)) {
            d.setInputText(defaultName);
            confirmStr = context.getString(R.string.rwb_btn_confirm);
        }

        View.OnClickListener btnConfirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newTitle = d.getInputText();

                // Blank input shows the required-name warning and keeps the dialog open without
                // calling callback.confirm. The matches check also catches input such as "   ",
                // which isEmpty lets through.
                if (TextUtils.isEmpty(newTitle) || newTitle.matches("\\s*")) {
                    d.setWarning(context.getString(R.string.rwb_word_book_nonNull));

                } else {
                    // The dialog closes only when the callback accepts the name. If it refuses,
                    // the exists warning appears and the user can keep editing.
                    if (callback.confirm(newTitle)) {
                        d.dismiss();
                    } else {
                        d.setWarning(context.getString(R.string.rwb_word_book_exit));
                    }

                }
            }
        };

        d.setConfirmButton(confirmStr, btnConfirmClick);

        View.OnClickListener cOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is always reported to the callback before the dialog closes.
                callback.cancel();
                d.dismiss();
            }
        };

        d.setCancelButton(null, cOnClickListener);

        d.show();
    }

    /**
     * confirm returns whether the name was accepted, and false keeps the input dialog open.
     */
    public interface InputCallback {

        boolean confirm(String newTitle);
        void cancel();
    }

    /**
     * Records where an edit dialog was opened from. It changes only the analytics events and the
     * position label, not the dialog flow.
     */
    public enum EditDialogType {
        TYPE_ADD_BOOK_IN_WORDBOOK,
        TYPE_ADD_BOOK_IN_MANEGER,
        TYPE_ADD_BOOK_IN_MOVE,
        TYPE_ADD_BOOK_IN_MOVE_DO_ADD,
        TYPE_ADD_BOOK_DO_ADD_HISTORY,
        TYPE_RENAME_WORDBOOK,
    }

}
