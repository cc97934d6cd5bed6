/*
 * Response model whose payload is a list of EvaluateSyncRspModel.RankingContent entries.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

public class EvaluateRankingListRspModel extends BaseRspModel<List<EvaluateSyncRspModel.RankingContent>> {


}
