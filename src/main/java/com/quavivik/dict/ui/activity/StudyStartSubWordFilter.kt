/*
 * Predicate that is true only for sub-words whose getSubText() is an apostrophe or ˌ.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel

private object StudyStartSubWordFilter : (EvaluateRspModel.subWords) -> Boolean by {
    (it.getSubText() == "'" || it.getSubText() == "ˌ")
}
