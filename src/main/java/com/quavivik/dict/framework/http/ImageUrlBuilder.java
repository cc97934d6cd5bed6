/*
 * Builds the query suffix of image view parameters for CDN image URLs: a size spec is mandatory,
 * and optional format, interlace, quality and ignore-error segments follow it. Each setter stores
 * its already formatted path segment and returns the builder for chaining, and build joins the
 * stored segments behind the prefix. Interlace is only kept when the JPG format was set before it,
 * so setFormat must be called first.
 */
package com.quavivik.dict.framework.http;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class ImageUrlBuilder {

    private static final String IMAGE_VIEW_PREFIX = "?imageView2";

    private String spec;
    private String format;
    private String interlace;
    private String quality;
    private String ignoreError;

    private static final String WIDTH_FORMAT = "/%d/w/%d";
    private static final String HEIGHT_FORMAT = "/%d/h/%d";
    private static final String WIDTH_HEIGHT_FORMAT = "/%d/w/%d/h/%d";

    private static final String FORMAT_FORMAT = "/format/%s";
    private static final String INTERLACE_FORMAT = "/interlace/%d";
    private static final String QUALITY_FORMAT = "/q/%d";
    private static final String IGNORE_ERROR_PARAM = "/ignore-error/1";

    private ImageUrlBuilder() {

    }

    /**
     * Locale.US keeps the %d digits ASCII whatever the device locale is.
     */
    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Returns false for null; otherwise the whole URL must match a letter scheme, the CDN host and
     * a path without whitespace.
     */
    public static boolean isCdnImageUrl(String url) {
        // 简单校验是否为图片 CDN 地址
        return (url != null && url.matches("[a-zA-z]+://n1image.filecdn.example/[^\\s]*"));
    }

    public static ImageUrlBuilder newInstance() {
        return new ImageUrlBuilder();
    }

    public String build() {
        // Calling build without setSize throws, because the spec segment is required.
        if (TextUtils.isEmpty(spec)) {
            throw new IllegalArgumentException("SpecMode must be specified!");
        }
        StringBuilder sb = new StringBuilder(IMAGE_VIEW_PREFIX);
        sb.append(spec);
        // Optional segments follow the spec in a fixed order, whatever order the setters were
        // called in.
        if (format != null) {
            sb.append(format);
        }
        if (interlace != null) {
            sb.append(interlace);
        }
        if (quality != null) {
            sb.append(quality);
        }
        if (ignoreError != null) {
            sb.append(ignoreError);
        }
        return sb.toString();
    }

    /**
     * 设置图片格式，例如 /format/png。
     */
    public ImageUrlBuilder setFormat(@ImageFormat String format) {
        this.format = format(FORMAT_FORMAT, format);
        return this;
    }

    /**
     * 访问图片出错时忽略错误
     */
    public ImageUrlBuilder ignoreError() {
        this.ignoreError = IGNORE_ERROR_PARAM;
        return this;
    }

    /**
     * 是否使用隔行扫描。
     */
    public ImageUrlBuilder setInterlace(boolean interlace) {
        // 只有在 format 是 jpg 的情况下才可以设置
        if (format(FORMAT_FORMAT, ImageFormat.FORMAT_JPG).equals(this.format)) {
            // Only reached when the stored format equals the JPG segment, so calling setInterlace
            // before setFormat(jpg) is silently ignored; true gives /interlace/1.
            this.interlace = format(INTERLACE_FORMAT, interlace ? 1 : 0);
        }
        return this;
    }

    /**
     * 设置画质。有效值 1-100，超出范围时使用 75。
     */
    public ImageUrlBuilder setQuality(int quality) {
        // Example: setQuality(0) or setQuality(150) both yield /q/75, while setQuality(80) yields
        // /q/80.
        if (quality < 1 || quality > 100) {
            quality = 75;
        }
        this.quality = format(QUALITY_FORMAT, quality);
        return this;
    }

    public ImageUrlBuilder setSize(@ScaleMode int mode, int width, int height) {
        // A zero on one side means that side is left out; e.g. mode 2, width 0, height 300 gives
        // /2/h/300.
        if (width == 0 && height == 0) {
            throw new IllegalArgumentException("Width and height must not be BOTH zero!");
        }
        if (width == 0) {
            this.spec = format(HEIGHT_FORMAT, mode, height);
        } else if (height == 0) {
            this.spec = format(WIDTH_FORMAT, mode, width);
        } else {
            this.spec = format(WIDTH_HEIGHT_FORMAT, mode, width, height);
        }
        return this;
    }


    @Retention(RetentionPolicy.SOURCE)

    public @interface ImageFormat {

        String FORMAT_JPG = "jpg";

        String FORMAT_PNG = "png";

        String FORMAT_GIF = "gif";

        String FORMAT_WEBP = "webp";

    }


    @Retention(RetentionPolicy.SOURCE)

    public @interface ScaleMode {

        int MODE_NONE = 0;

        int MODE_FIT = 1;

        int MODE_FILL = 2;

        int MODE_CROP = 3;

        int MODE_PAD = 4;

        int MODE_STRETCH = 5;

    }

}
