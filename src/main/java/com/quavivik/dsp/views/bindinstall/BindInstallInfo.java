/*
 * Holder for one bind-install offer. It keeps the label shown beside the check box, the package
 * name used to test whether the app is installed, and the APK download URL.
 */
package com.quavivik.dsp.views.bindinstall;

public class BindInstallInfo {
    private String downloadUrl;
    private String text;
    private String packageName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getText() {
        return text;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
