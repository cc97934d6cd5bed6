/*
 * Width and height pair, built from two ints or parsed from text such as "1080x1920", which gives
 * 1080 and 1920; toString writes the same form back.
 */
package telemetry.payload;

import android.text.TextUtils;

import com.quavivik.common.util.EncodeUtils;

public class ImageSize {
    private int width;
    private int height;

    public ImageSize(int w, int h) {
        width = w;
        height = h;
    }

    public ImageSize(String viewportSize) {
        if (!TextUtils.isEmpty(viewportSize)) {
            String[] sizes = viewportSize.split("x");
            // Empty or null text, or text that does not split into exactly two parts, such as
            // "10x20x30", leaves both sizes at 0.
            if (sizes.length == 2) {
                width = EncodeUtils.toInt(sizes[0]);
                height = EncodeUtils.toInt(sizes[1]);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return String.format("%sx%s", width, height);
    }
}
