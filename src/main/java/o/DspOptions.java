package o;

import android.graphics.Bitmap;

import com.quavivik.dsp.views.image.DSPImageOptions;

/**
 * Image slot options of the older dictionary tab, on top of the DSP module's image options.
 * showDefault keeps the placeholder on screen when the slot has no ad.
 */
public class DspOptions extends DSPImageOptions {

    public boolean showDefault;

    public interface OnShowListener {
        void onShow(String url);
    }

    public interface OnItemClickListener {
        void onClick(String url);
    }

    public static class Builder {
        private final DspOptions options = new DspOptions();

        public Builder setShowDefault(boolean showDefault) {
            options.showDefault = showDefault;
            return this;
        }

        public Builder setPlaceholder(Bitmap bitmap) {
            options.setBitmap(bitmap);
            return this;
        }

        public Builder setOnShowListener(final OnShowListener listener) {
            options.setShowListener(new ExposureListener() {
                @Override
                public void onExposed(String url) {
                    listener.onShow(url);
                }
            });
            return this;
        }

        public Builder setOnItemClickListener(final OnItemClickListener listener) {
            options.setClickListener(new ClickListener() {
                @Override
                public void onClicked(String url) {
                    listener.onClick(url);
                }
            });
            return this;
        }

        public DspOptions build() {
            return options;
        }
    }
}
