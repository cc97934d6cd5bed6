package com.quavivik.framework.automaticupdate;

/** A custom layout for UpgradeDialog and the ids of its four views. */
public class UpgradeDialogConfig {
    private final int layoutId;
    private final int titleId;
    private final int descriptionId;
    private final int confirmButtonId;
    private final int cancelButtonId;

    /** In the order MainActivity passes them: layout, title, confirm button, cancel button, description. */
    public UpgradeDialogConfig(int layoutId, int titleId, int confirmButtonId, int cancelButtonId, int descriptionId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.confirmButtonId = confirmButtonId;
        this.cancelButtonId = cancelButtonId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getConfirmButtonId() {
        return confirmButtonId;
    }

    public int getCancelButtonId() {
        return cancelButtonId;
    }
}
