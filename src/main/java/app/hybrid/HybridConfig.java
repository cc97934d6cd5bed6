/*
 * Mutable holder for a hybrid package's name, path and raw JSON configuration, with lookup of
 * single string values from that JSON.
 */
package app.hybrid;

import org.json.JSONObject;

/**
 * Hybrid配置信息
 */
public class HybridConfig extends BaseModel {

    private String packageName;
    private String path;
    private JSONObject json;

    public String getJsonValue(String key){
        // optString returns an empty string for a missing key; setJson must run first, or this
        // throws NullPointerException.
        return json.optString(key);
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
