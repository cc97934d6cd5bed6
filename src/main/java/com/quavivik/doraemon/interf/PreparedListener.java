package com.quavivik.doraemon.interf;

import app.hybrid.BaseModel;

/**
 * 数据准备好之后的回调.
 *
 */
public interface PreparedListener {

    /**
     * 资源准备好之后的资源路径.
     *
     * @param data 具体的路径信息
     */
    <D extends BaseModel> void onPreparedFinished(D data);

}
