package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/** The dictionary awards a phone number has been given; the dialog only asks whether there are any. */
public class AwardRspModel extends BaseRspModel<List<Object>> {
}
