package o;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

/**
 * The DSP module's bulb view under the names the older dictionary tab calls.
 */
public class DspSmallBulbView extends DSPSmallBulbView {

    public interface Listener {
        void onClick();
    }

    public DspSmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests the ad of this DSP slot and shows it. */
    public void load(String dspId) {
        bind(dspId);
    }

    /** A collapsed bulb gives up its place, as a bulb without an ad does. */
    public void setExpanded(boolean expanded) {
        setVisibility(expanded ? VISIBLE : HIDDEN_VISIBILITY);
    }
}
