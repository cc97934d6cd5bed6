package com.quavivik.dict.ui.worddetail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.quavivik.dict.R

/**
 * The prompt that points at the pronunciation-evaluation button; a tap on it closes it.
 */
class VoicePromptWindow(context: Context) : PopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_word_details_prompt_voice, null)
        contentView.setOnClickListener { dismiss() }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
