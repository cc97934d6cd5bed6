/*
 * Reuses the CET4 section layout for CET6 entries, changing only the header picture and the dspId
 * string, which again differs between the alpha environment and others.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context

import com.quavivik.dict.R
import com.quavivik.dict.ui.worddetail.model.DetailCET6Model
import com.quavivik.framework.env.HJEnvironment

class WordEntryDetailCET6(context: Context, model: DetailCET6Model) :
    WordEntryDetailCET4(context, model) {
    override val dspId: String
        get() = if (HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA) {
            "1314"
        } else {
            "562"
        }

    override val sourcePicId: Int = R.drawable.pic_spark_cet6
}
