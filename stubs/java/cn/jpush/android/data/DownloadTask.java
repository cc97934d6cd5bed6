// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): a download that
// a push message asks for. There is no push server, so none is ever received.
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public String messageId;
    public String title;
    public String statusText;
    public String filePath;
    public int downloadState;
    public boolean shouldDispatch;
    public boolean canceled;
    public boolean needReport;
    public boolean promptEnabled;
    public boolean silent;

    public boolean isAppTask() {
        return false;
    }

    public boolean isFileTask() {
        return false;
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getFilePath() {
        return filePath;
    }
}
