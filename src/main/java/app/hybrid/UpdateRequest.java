/*
 * Mutable record of one resource to update, carrying URL, version, hash and app name.
 */
package app.hybrid;

/**
 * 需要更新的单个资源
 */
public class UpdateRequest extends BaseModel {

    private String url;
    private String version;
    private String hash;
    private String appName;

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }

    public String getHash() {
        return hash;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Only this setter returns the instance, allowing new UpdateRequest().setUrl(u) inside an
     * expression; the other setters return void and cannot be chained.
     */
    public UpdateRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
