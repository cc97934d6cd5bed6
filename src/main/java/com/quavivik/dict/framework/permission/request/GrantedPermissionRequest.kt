/*
 * Completes every request as granted: rationale settings are discarded, and start calls onGranted
 * on whatever callback was set.
 */
package com.quavivik.dict.framework.permission.request

import com.quavivik.dict.framework.permission.PermissionCallback

class GrantedPermissionRequest : PermissionRequest2 {
    /**
     * Stays null until setCallback runs; if it is still null, start notifies nobody.
     */
    private var callback: PermissionCallback? = null

    override fun setCallback(callback: PermissionCallback?): GrantedPermissionRequest {
        this.callback = callback
        return this
    }

    override fun setRationaleHandler(rationale: RationaleHandler<List<String>>): GrantedPermissionRequest {
        return this
    }

    override fun setRationale(showRationale: Boolean): GrantedPermissionRequest {
        return this
    }

    override fun start() {
        callback?.onGranted()
    }


}
