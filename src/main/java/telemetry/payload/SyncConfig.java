/*
 * Server response mapped by Gson onto an ApiResponse subclass, carrying integer settings and one
 * untyped ext value; toString renders the object as JSON through JsonUtils.
 */
package telemetry.payload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.restvolley.JsonUtils;

public class SyncConfig extends ApiResponse {

    /**
     * Int fields stay 0 when a key is missing from the response, so a missing setting cannot be
     * told apart from an explicit 0.
     */
    @SerializedName("interval")
    private int interval;

    @SerializedName("killme")
    private int killMe;

    @SerializedName("onlywifi")
    private int onlyWifi;

    @SerializedName("session")
    private int session;

    @SerializedName("sort")
    private int sort;

    @SerializedName("resumelog")
    private int resumeLog;

    /**
     * Declared as Object, so Gson fills it with its generic form of the JSON: maps, lists,
     * strings, booleans, or numbers as doubles.
     */
    @SerializedName("ext")
    private Object ext;

    public Object getExt() {
        return ext;
    }

    public int getInterval() {
        return interval;
    }

    public int getKillMe() {
        return killMe;
    }

    public int getOnlyWifi() {
        return onlyWifi;
    }

    public int getResumeLog() {
        return resumeLog;
    }

    public int getSession() {
        return session;
    }

    public int getSort() {
        return sort;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setKillMe(int killMe) {
        this.killMe = killMe;
    }

    public void setOnlyWifi(int onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setResumeLog(int resumeLog) {
        this.resumeLog = resumeLog;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
