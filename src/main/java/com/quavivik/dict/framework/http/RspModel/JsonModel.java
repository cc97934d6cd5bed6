/*
 * Response model whose payload is left as a plain String.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

public class JsonModel extends BaseRspModel<String> {


    public JsonModel() {
    }
}
