package com.quavivik.privacypolicy.process;

import android.app.Activity;
import android.app.Dialog;

/**
 * Builds the dialog of each step through the app's DialogCreator.
 */
public class PrivacyDialogFactory {

    private final DialogCreator creator;

    public PrivacyDialogFactory(DialogCreator creator) {
        this.creator = creator;
    }

    /**
     * Null when the creator knows no dialog for the type.
     */
    public DialogHandle create(Activity activity, PolicyData data, int type, DialogListener listener) {
        return creator.create(activity, data, type, new ListenerProxy(listener));
    }

    public interface DialogCreator {
        DialogHandle create(Activity activity, PolicyData data, int type, ListenerProxy listeners);
    }

    public interface DialogListener {
        void onAgreed();

        void onRefused();
    }

    /**
     * Hands the dialog's buttons on to the step's listener.
     */
    public static class ListenerProxy implements DialogListener {
        private final DialogListener listener;

        ListenerProxy(DialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAgreed() {
            listener.onAgreed();
        }

        @Override
        public void onRefused() {
            listener.onRefused();
        }
    }

    public static class DialogHandle {
        private final Dialog dialog;

        public DialogHandle(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public void show() {
            dialog.show();
        }
    }
}
