// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): a pushed download
// of an app. There is no push server, so none is ever received.
package cn.jpush.android.data;

public class AppDownloadTask extends DownloadTask {
    public String packageName;
    public String targetPackage;
    public int targetVersion;
    public String customTag;
    public boolean hasCustomTag;
    public boolean notifyWhenDone;
    public boolean openWhenDone;

    @Override
    public boolean isAppTask() {
        return true;
    }
}
