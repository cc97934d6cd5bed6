package o;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.dsp.views.image.DSPImageOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;

/**
 * The DSP module's image slot view under the names the older dictionary tab calls.
 */
public class DspView extends DSPImageTypeView {

    private DSPImageOptions slotOptions;

    public DspView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOptions(DSPImageOptions options) {
        slotOptions = options;
        super.setOptions(options);
    }

    /** Requests the ad of this DSP slot. */
    public void load(String dspId) {
        loadAd(dspId);
    }

    /** Without showDefault, a slot left with no ad is hidden instead of keeping its placeholder. */
    @Override
    protected void updateFallbackImage() {
        if (slotOptions instanceof DspOptions && !((DspOptions) slotOptions).showDefault) {
            setVisibility(GONE);
        } else {
            super.updateFallbackImage();
        }
    }
}
