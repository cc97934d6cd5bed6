/*
 * Gson payload of two string lists under the keys "installed" and "notInstalled". Both are null
 * until set, and each setter stores the list it is given.
 */
package telemetry.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstallStatusPayload {
    @SerializedName("installed")
    private List<String> installed;
    @SerializedName("notInstalled")
    private List<String> notInstalled;

    public List<String> getInstalled() {
        return installed;
    }

    public List<String> getNotInstalled() {
        return notInstalled;
    }

    public void setInstalled(List<String> installed) {
        this.installed = installed;
    }

    public void setNotInstalled(List<String> notInstalled) {
        this.notInstalled = notInstalled;
    }
}
