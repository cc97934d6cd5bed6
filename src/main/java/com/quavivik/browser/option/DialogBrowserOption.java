/*
 * Builds a browser option that adds a URL-override listener, a back-press listener and a
 * showDialog flag to the shared base settings. DialogBrowserOptionBuilder inherits the base
 * setters and defaults. Its build() passes the collected values positionally to the private
 * constructor, which writes the inherited fields. Headers are not among the constructor's
 * arguments, so getHeaders on this option returns the empty map the base class creates.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserManager;

public class DialogBrowserOption extends BaseBrowserOption {
    private BrowserManager.UrlOverrideListener dialogListener;

    private BrowserManager.BackPressListener actionListener;

    private boolean showDialog = false;

    /**
     * The argument order must match build() exactly. The parameters include seven booleans and the
     * adjacent Strings title and url, and swapping two of the same type would still compile.
     */
    private DialogBrowserOption(boolean enableBack, boolean allowZoom, boolean showLog, String title, String url, boolean showProgress,
                                BrowserManager.UrlOverrideListener dialogListener, BrowserManager.BackPressListener actionListener, BaseWebBrowserJSEvent webConfig,
                                boolean hideNavigation, boolean fullScreen, boolean showDialog) {
        this.enableBack = enableBack;
        this.allowZoom = allowZoom;
        this.showLog = showLog;
        this.title = title;
        this.url = url;
        this.showProgress = showProgress;
        this.dialogListener = dialogListener;
        this.actionListener = actionListener;
        this.webConfig = webConfig;
        this.hideNavigation = hideNavigation;
        this.fullScreen = fullScreen;
        this.showDialog = showDialog;
    }

    public BrowserManager.BackPressListener getActionListener() {
        return actionListener;
    }

    public BrowserManager.UrlOverrideListener getDialogListener() {
        return dialogListener;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Setters declared here return this builder type, while inherited ones return
     * BaseBrowserOptionBuilder, so call these first in a chain or cast afterward.
     */
    public static class DialogBrowserOptionBuilder extends BaseBrowserOptionBuilder {
        private BrowserManager.UrlOverrideListener dialogListener;

        private BrowserManager.BackPressListener actionListener;

        private boolean showDialog = false;

        @Override
        public DialogBrowserOption build() {
            // Both listeners are null unless set, and showDialog is false by default.
            return new DialogBrowserOption(enableBack,
                    allowZoom,
                    showLog,
                    title,
                    url,
                    showProgress,
                    dialogListener,
                    actionListener,
                    webConfig,
                    hideNavigation,
                    fullScreen,
                    showDialog);
        }

        public DialogBrowserOptionBuilder setActionListener(BrowserManager.BackPressListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public DialogBrowserOptionBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public DialogBrowserOptionBuilder setDialogListener(BrowserManager.UrlOverrideListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }
    }
}
