/*
 * Resource needing version checking, adding a file path and checksum to the inherited name,
 * version and type.
 */
package app.hybrid;

import com.quavivik.doraemon.logic.HJKitResourceType;

/**
 * 需要进行版本校验的资源
 */
public class VersionedResource extends ResourceItem {

    /**
     * Sets only the path; name and type stay null, so name-based getters throw until setName runs.
     */
    public VersionedResource(String path){
        this.path = path;
    }

    private String path;
    private String checksum;


    public VersionedResource(String name,HJKitResourceType hjKitResourceType){
        super(name,hjKitResourceType);
    }

    public String getPath() {
        return path;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
