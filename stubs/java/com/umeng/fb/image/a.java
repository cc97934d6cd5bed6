// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// (R8-renamed image loader of the SDK.) a().a(path, imageView, maxSize) shows a local image
// file scaled down so that its sides stay within maxSize pixels.
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(String path, ImageView imageView, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxSize > 0 && (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
