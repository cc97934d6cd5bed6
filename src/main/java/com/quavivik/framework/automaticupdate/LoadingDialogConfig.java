package com.quavivik.framework.automaticupdate;

/** A custom layout for LoadingDialog and the ids of its progress bar, progress text and button. */
public class LoadingDialogConfig {
    private final int layoutId;
    private final int progressBarId;
    private final int progressTextId;
    private final int confirmButtonId;

    public LoadingDialogConfig(int layoutId, int progressBarId, int progressTextId, int confirmButtonId) {
        this.layoutId = layoutId;
        this.progressBarId = progressBarId;
        this.progressTextId = progressTextId;
        this.confirmButtonId = confirmButtonId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getProgressBarId() {
        return progressBarId;
    }

    public int getProgressTextId() {
        return progressTextId;
    }

    public int getConfirmButtonId() {
        return confirmButtonId;
    }
}
