/*
 * Process-wide static settings read by UpgradeDialog and LoadingDialog: custom layouts, button
 * background resource ids, and a TextSetter for descriptions. Layouts and backgrounds are read
 * only while a dialog builds its views, so set them before constructing one. The TextSetter is
 * read on every setDescription call. Values persist until replaced and nothing is synchronized.
 */
package com.quavivik.framework.automaticupdate;

public class UpdateConfig {
    private static UpgradeDialogConfig upgradeDialogConfig;
    private static LoadingDialogConfig loadingConfig;

    /**
     * A value of 0 means unset, because the dialogs apply only positive ids.
     */
    private static int cancelButtonBackground;
    private static int confirmButtonBackground;
    private static TextSetter textSetter;

    public static void setUpgradeDialogConfig(UpgradeDialogConfig upgradeDialogConfig) {
        UpdateConfig.upgradeDialogConfig = upgradeDialogConfig;
    }

    public static void setLoadingConfig(LoadingDialogConfig loadingConfig) {
        UpdateConfig.loadingConfig = loadingConfig;
    }

    public static void setCancelButtonBackground(int cancelButtonBackground) {
        UpdateConfig.cancelButtonBackground = cancelButtonBackground;
    }

    public static void setConfirmButtonBackground(int confirmButtonBackground) {
        UpdateConfig.confirmButtonBackground = confirmButtonBackground;
    }

    public static UpgradeDialogConfig getUpgradeDialogConfig() {
        return upgradeDialogConfig;
    }

    public static LoadingDialogConfig getLoadingConfig() {
        return loadingConfig;
    }

    public static int getCancelButtonBackground() {
        return cancelButtonBackground;
    }

    public static int getConfirmButtonBackground() {
        return confirmButtonBackground;
    }

    public static TextSetter getTextSetter() {
        return textSetter;
    }

    public static void setTextSetter(TextSetter textSetter) {
        UpdateConfig.textSetter = textSetter;
    }
}
