/*
 * Mutable description of a downloadable hybrid package: name, version, content hash, download URL,
 * force-update flag and a package configuration object. Fields are filled through setters or the
 * two-argument constructor and read back through getters; nothing here validates or derives
 * values.
 */
package app.hybrid;

import com.quavivik.doraemon.model.HJKitHybridPackageConfig;

public class HybridPackageInfo extends BaseModel{
    private String name;
    private String hash;
    private String downloadUrl;
    /**
     * Defaults to false until setForceUpdate is called.
     */
    private boolean forceUpdate;
    private String version;
    private HJKitHybridPackageConfig config;

    public HybridPackageInfo() {
    }

    /**
     * Sets only URL and hash; name, version and config stay null until their setters run.
     */
    public HybridPackageInfo(String downloadUrl, String hash) {
        this.downloadUrl = downloadUrl;
        this.hash = hash;
    }

    public String getVersion() {
        return version;
    }

    public String getHash() {
        return hash;
    }

    public HJKitHybridPackageConfig getConfig() {
        return config;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setConfig(HJKitHybridPackageConfig config) {
        this.config = config;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
