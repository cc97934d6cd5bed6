/*
 * Callback supplying a hybrid configuration and receiving each loaded resource.
 */
package app.hybrid;

/**
 * 资源的回调
 */
public interface ResourceCallback {

    BaseModel getHybridConfig();

    void onResourceLoaded(ResourceItem hybridResource);
}
