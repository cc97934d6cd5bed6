/*
 * Renders the same blocks at a fixed scale of 3 pixels per dp, sp included, and without horns, so
 * the output does not depend on the device's density or font scale.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public final class WordVoiceShareLayout extends WordVoiceLayout {
    public WordVoiceShareLayout(Context context) {
        super(context);
    }

    public WordVoiceShareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordVoiceShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int dpToPx(float dp) {
        // A fixed scale: 6 dp becomes 18 px on every device.
        float scale = 3f;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void readAttributes(@Nullable AttributeSet attrs) {
        super.readAttributes(attrs);
        // Set after super, which runs inside the base constructor after the true initializer, so
        // this value stays.
        setShowAudioIcon(false);
    }

    @Override
    protected int spToPx(float sp) {
        return dpToPx(sp);
    }
}
