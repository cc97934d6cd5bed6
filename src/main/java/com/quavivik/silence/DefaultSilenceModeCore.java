/*
 * Grays out a whole activity or a single view by giving it a hardware layer drawn through a
 * zero-saturation color filter. It restores the colors by swapping in a full-saturation paint on
 * the same layer.
 */
package com.quavivik.silence;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class DefaultSilenceModeCore implements SilenceModeCore {
    /**
     * Both paints are built once per instance and reused by every call: the gray one uses
     * saturation 0, the original one saturation 1.
     */
    private Paint grayscalePaint = GrayscalePaints.createSaturationPaint(true);
    private Paint originalPaint = GrayscalePaints.createSaturationPaint(false);

    public DefaultSilenceModeCore() {

    }

    //将activity所有元素置灰
    @Override
    public void silenceActivity(Activity activity) {
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        if (null != parent) {
            // Filtering the decor view's layer grays every child drawn inside the window.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint);
        }
    }

    //activity元素全部恢复
    @Override
    public void restoreActivity(Activity activity) {
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        if (null != parent) {
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, originalPaint);
        }
    }

    //将单个元素置灰
    @Override
    public void silenceView(View _v) {
        _v.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint);
    }

    @Override
    public void restoreView(View _v) {
        // The view keeps its hardware layer after a restore; only the paint changes.
        _v.setLayerType(View.LAYER_TYPE_HARDWARE, originalPaint);
    }
}
