package o;

import com.quavivik.dsp.views.bulb.DSPSmallBulbOptions;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

/**
 * Bulb options of the older dictionary tab, on top of the DSP module's bulb options: with
 * autoHide, a tap on the bulb (which opens its ad) also hands on to the close listener.
 */
public class DspSmallBulbOptions extends DSPSmallBulbOptions {

    public boolean showClose;
    public boolean autoHide;
    public DspSmallBulbView.Listener closeListener;

    public static class Builder {
        private final DspSmallBulbOptions options = new DspSmallBulbOptions();

        public Builder setShowClose(boolean showClose) {
            options.showClose = showClose;
            return this;
        }

        public Builder setAutoHide(boolean autoHide) {
            options.autoHide = autoHide;
            return this;
        }

        public Builder setCloseListener(DspSmallBulbView.Listener listener) {
            options.closeListener = listener;
            return this;
        }

        public DspSmallBulbOptions build() {
            if (options.autoHide && options.closeListener != null) {
                options.setClickListener(new DSPSmallBulbView.OnBulbClickListener() {
                    @Override
                    public void onBulbClicked() {
                        options.closeListener.onClick();
                    }
                });
            }
            return options;
        }
    }
}
