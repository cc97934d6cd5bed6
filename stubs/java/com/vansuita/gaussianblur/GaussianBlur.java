package com.vansuita.gaussianblur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for jrvansuita's GaussianBlur (JitPack only, not served; README "Stand-ins in stubs/"):
 * with(context).radius(r).render(bitmap) returns a blurred copy, three box-blur passes each way
 * (close to a Gaussian of that radius) in plain Java instead of RenderScript.
 */
public class GaussianBlur {

    private int radius = 1;

    public static GaussianBlur with(Context context) {
        return new GaussianBlur();
    }

    public GaussianBlur radius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public Bitmap render(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with `radius` neighbours either way along lines of `len` pixels `step` apart; lines start `lineStep` apart. */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
