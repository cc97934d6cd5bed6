/*
 * Response model whose payload is a list of MpADSettingBean entries.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

public class MpADSettingEntity extends BaseRspModel<List<MpADSettingBean>> {
}
