/*
 * Gives the explain detail model the simple-explain rendering unchanged, adding no members.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context

import com.quavivik.dict.ui.worddetail.model.DetailExplainModel

class WordEntryDetailExplain(context: Context, model: DetailExplainModel) :
    WordEntrySimpleExplain(context, model)
