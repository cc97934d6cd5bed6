/*
 * Serializable base for API response models. Subclasses store the server code, and by default only
 * code 0 counts as success.
 */
package com.quavivik.framework.api.model;

import java.io.Serializable;

@Deprecated  
public abstract class BaseAPIModel implements Serializable
{
    /**
     * 获取返回的错误code
     */
    public abstract int getCode();

    /**
     * 服务器返回的错误code是否代表成功
     *
     * @return 是否成功
     */
    public boolean isSuccessCode(int code)
    {
        // Subclasses may override this method to accept other codes as success.
        return code == 0;
    }
    
    public abstract void setCode(int code);

}
