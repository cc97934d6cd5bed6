package com.quavivik.restvolley.image;

/** Placeholder and error images for displayImage. */
public class ImageLoadOptions {
    private int placeholder;
    private int errorImage;

    public static ImageLoadOptions create() {
        return new ImageLoadOptions();
    }

    public ImageLoadOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoadOptions errorImage(int resId) {
        errorImage = resId;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorImage() {
        return errorImage;
    }
}
