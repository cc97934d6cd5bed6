/*
 * Gson-mapped record of version data for one remote resource, read from JSON keys name, version,
 * hash, downloadUrl, force, baseOnlineUrl and type. Gson fills fields by reflection through the
 * SerializedName keys, so Java field names can change without affecting parsing as long as the
 * annotation values stay the same.
 */
package app.hybrid;

import com.google.gson.annotations.SerializedName;

public class RemoteVersionInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("hash")
    private String hash;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    /**
     * A missing "force" key leaves this false, while missing string keys leave their fields null.
     */
    @SerializedName("force")
    private boolean force;

    @SerializedName("baseOnlineUrl")
    private String baseOnlineUrl;

    @SerializedName("type")
    private String type;


    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.baseOnlineUrl = baseOnlineUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
