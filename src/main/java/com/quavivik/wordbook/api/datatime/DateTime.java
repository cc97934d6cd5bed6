/*
 * Serializable API response whose data payload is a plain String, used by the datetime request.
 */
package com.quavivik.wordbook.api.datatime;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.io.Serializable;

public class DateTime extends BaseApiRspModel<String> implements Serializable {

    private static final long serialVersionUID = 8144434615237366471L;

}
