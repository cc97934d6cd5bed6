/*
 * Mutable record of one resource that needs updating: app name, target version, content hash and
 * download URL.
 */
package app.hybrid;

/**
 * 需要更新的单个资源信息
 */
public class UpdateInfo extends BaseModel{

    private String url;
    private String version;
    private String hash;
    private String appName;

    /**
     * Leaves every field null for setter-based filling.
     */
    public UpdateInfo() {
    }

    /**
     * Argument order is appName, version, hash, url; all are strings, so swapped arguments still
     * compile.
     */
    public UpdateInfo(String appName, String version, String hash, String url) {
        this.appName = appName;
        this.version = version;
        this.hash = hash;
        this.url = url;
    }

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

    public void setUrl(String url) {
        this.url = url;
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
