/*
 * One-method hook for work to run after permission is granted.
 */
package com.quavivik.dict.framework.permission.request;

public interface RequestAction {
    /**
     * 授权之后的action
     */
    public void onAction();
}
