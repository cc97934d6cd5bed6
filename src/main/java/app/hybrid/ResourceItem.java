/*
 * Base description of a resource holding its name, version and resource type, with lowercase forms
 * of the name derived on demand.
 */
package app.hybrid;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class ResourceItem {

    private String mName;
    private String mVersion;
    private HJKitResourceType mHJKitResourceType;

    /**
     * 取名字中第一个'.'之前的部分，并转为小写
     */
    public String getFolderName() {
        // Example: "Home.Page.zip" gives index 4, so "Home", then "home"; a name with no dot, or
        // starting with '.', keeps the whole name. mName must be non-null.
        int index = mName.indexOf('.');
        String temp = index > 0 ? mName.substring(0, index) : mName;
        return temp.toLowerCase();
    }

    /**
     * Leaves the name null, so getFolderName and getLowerCaseName throw until setName is called.
     */
    public ResourceItem(){

    }

    public ResourceItem(String name,HJKitResourceType hjKitResourceType) {
        mHJKitResourceType = hjKitResourceType;
        mName = name;
    }

    public HJKitResourceType getHJKitResourceType() {
        return mHJKitResourceType;
    }

    /**
     * 获取包的小写名字
     */
    public String getLowerCaseName() {
        return mName.toLowerCase();
    }
    /**
     * 获取包的原始名字
     */
    public String getOriginalName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setHJKitResourceType(HJKitResourceType hJKitResourceType) {
        this.mHJKitResourceType = hJKitResourceType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
