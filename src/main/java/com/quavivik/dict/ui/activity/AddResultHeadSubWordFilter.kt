/*
 * Predicate that is true only for sub-words whose text is an apostrophe or ˌ.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel

private object AddResultHeadSubWordFilter : (EvaluateRspModel.subWords) -> Boolean by {
    (it.subText == "'" || it.subText == "ˌ")
}
