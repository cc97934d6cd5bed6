/*
 * Renders a hot-word card off screen into a bitmap and saves it as a PNG, either as a capture for
 * the user's pictures or as a share image. generateScreenshot sets isShareLayout first. That flag
 * then selects the layout, the maximum width, a fixed 3x dp/sp scale, the label images, the QR
 * code and the target folder. The view is inflated, measured, laid out and drawn into a bitmap on
 * the calling thread. A background task writes the file, and only a capture is registered with the
 * media store. The callback then gets the path on the foreground thread, or null on failure.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.RawRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.dict.media.FrescoUtil;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.http.ImageUrlBuilder;
import com.quavivik.common.concurrent.AsyncTaskRunner;
import com.quavivik.common.util.DateUtil;
import o.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.ui.widget.WordVoiceLayout;

public class HotWordCaptureModel extends HotWordCardModel {
    private static final String TAG = "HotWordCaptureModel";

    /**
     * Fixed scale factor used for the share image, whatever the device density.
     */
    public static final float DENSITY_RATIO_XXHIGH = 3;
    public static final int DENSITY_XXXHIGH = 480;
    /**
     * Share image width in pixels: 320 * 3 - 30 = 930.
     */
    public static final int MAX_WIDTH_XXHIGH = 320 * 3 - 30;

    private static final String EXTERNAL_IMAGE_PATH = "HJDict";
    private static final String EXTERNAL_CACHE_PATH = "HJApp/HJDict/cache";
    private static final String FILE_FORMAT_CAPTURE = "%s/HOTWORD_%s.png";
    private static final String FILE_FORMAT_SHARE = "%s/HOTWORD_SHARE_%s.png";

    /**
     * Set by generateScreenshot and read by every override here. It stays false until the first
     * call, so until then the card behaves like its parent.
     */
    private boolean isShareLayout;


    public HotWordCaptureModel(Context context, HotWordRspModel.HotWordData wordData,
                               LexiconEntry lexiconEntry) {
        super(context, wordData, lexiconEntry);
    }

    @Override
    protected int getMaxWidth() {
        return isShareLayout ? MAX_WIDTH_XXHIGH : super.getMaxWidth();
    }

    // The share layout is always rendered at a fixed xxhdpi density.
    @Override
    protected int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 30dp gives 90.5,
        // which becomes 90px, and 140dp gives 420.5, which becomes 420px.
        return isShareLayout ? (int) (dpValue * DENSITY_RATIO_XXHIGH + 0.5f) : super.dip2px(dpValue);
    }

    @Override
    protected int sp2px(float spValue) {
        // In the share layout, text sizes use the same fixed 3x factor as dimensions, so 14sp
        // becomes 42px.
        return isShareLayout ? dip2px(spValue) : super.sp2px(spValue);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void createView(ViewGroup parent) {

    }

    public View createCaptureLayout(ViewGroup parent) {
        // The view is inflated with attachToRoot false, so parent only supplies layout params and
        // the view is never added to it.
        View contentView = LayoutInflater.from(mContext)
                .inflate(isShareLayout ? R.layout.layout_hotword_share : R.layout.layout_hotword_card, parent, false);
        WordVoiceLayout toolbar = contentView.findViewById(R.id.hot_word_toolbar_voice);
        // The audio icon is hidden because the result is a still image.
        toolbar.setShowAudioIcon(false);
        customInitialize(contentView);
        return contentView;
    }

    @Override
    protected void customInitialize(View contentView) {
        super.customInitialize(contentView);
        // For a capture, the scroll area gets a 30dp bottom margin, the top shadow is removed and
        // the capture background is used.
        if (!isShareLayout) {
            View scrollView = contentView.findViewById(R.id.hot_word_detail_scroll);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = dip2px(30);
                scrollView.setLayoutParams(lp);
            }
            contentView.findViewById(R.id.hot_word_top_shadow).setVisibility(View.GONE);
            contentView.setBackgroundResource(R.drawable.bg_hotword_capture);
        }
    }

    @Override
    protected void loadImage(View contentView) {
        final SimpleDraweeView imageView = contentView.findViewById(R.id.hot_word_top_bg);
        String bannerUrl = mWordData.getDetail().getBannerUrl();
        int maxWidth = getMaxWidth();
        int maxHeight = dip2px(140);
        // A CDN banner URL gets a size suffix asking for an image no larger than maxWidth by
        // maxHeight. Other URLs are loaded unchanged.
        if (ImageUrlBuilder.isCdnImageUrl(bannerUrl)) {
            bannerUrl += ImageUrlBuilder.newInstance()
                    .setSize(1, maxWidth, maxHeight).ignoreError().build();
        }
        Uri uri = Uri.parse(bannerUrl);
        // The banner is shown from the URL when Fresco reports it as cached or a usable cached
        // bitmap exists. Otherwise the default background resource is set directly.
        if (FrescoUtil.isInBitmapCache(uri)) {
            FrescoUtil.displayUrlResized(imageView, bannerUrl, maxWidth, maxHeight);
        } else {
            Bitmap bp = FrescoUtil.getCachedBitmap(uri);
            if (bp == null || bp.isRecycled()) {
                imageView.setActualImageResource(getDefaultBgResourceId());
            } else {
                FrescoUtil.displayUrlResized(imageView, bannerUrl, maxWidth, maxHeight);
            }
        }
        // Only the share image carries the QR code, decoded from a raw resource.
        if (isShareLayout) {
            ((ImageView) contentView.findViewById(R.id.hot_word_qr_code)).setImageBitmap(decodeResource(R.raw.pic_qr_code));
        }
    }

    @Override
    protected void initLabel(View contentView) {
        if (isShareLayout) {
            ImageView imageView = contentView.findViewById(R.id.hot_word_label);
            int res;
            // Type 1 maps to the exam label and type 3 to the idiom label; every other type gets
            // the hotspot label. The bitmap is decoded synchronously, so it is already set when
            // the view is drawn right after inflation.
            switch (mWordData.getDetail().getType()) {
                case 1:
                    res = R.raw.label_exam;
                    break;
                case 3:
                    res = R.raw.label_idiom;
                    break;
                default:
                    res = R.raw.label_hotspot;
                    break;
            }
            imageView.setImageBitmap(decodeResource(res));
        } else {
            super.initLabel(contentView);
        }
    }

    private Bitmap decodeResource(@RawRes int resId) {
        return BitmapFactory.decodeResource(mContext.getResources(), resId);
    }


    public void generateScreenshot(ViewGroup parent, boolean isShare, final OnImageSaveCallback callback) {
        // This must be assigned before createCaptureLayout, because the layout choice, the sizes
        // and the labels all read it.
        isShareLayout = isShare;
        if (!isShare) {
            ToastUtils.show(mContext, "\u56fe\u7247\u751f\u6210\u4e2d...");
        }

        final View targetView = createCaptureLayout(parent);
        targetView.setDrawingCacheEnabled(true);
        if (isShareLayout) {
            // The share view takes its natural size in both directions. A capture is forced to
            // exactly getMaxWidth wide, with its height growing to fit the content.
            targetView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } else {
            targetView.measure(
                    View.MeasureSpec.makeMeasureSpec(getMaxWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // The view is never attached to a window, so it has to be laid out by hand at its measured
        // size before it can be drawn.
        targetView.layout(0, 0,
                targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
        targetView.buildDrawingCache();

        Bitmap cacheBp = BitmapUtils.createBitmapFromView(targetView);
        // When no usable bitmap comes back, the callback receives null at once and no background
        // work starts.
        if (cacheBp == null || cacheBp.isRecycled()) {
            if (callback != null) {
                callback.onImageSaved(null);
            }
        } else {
            AsyncTaskRunner.execute(new BackgroundTask<Bitmap, String>(cacheBp) {

                @Override
                protected String onDoInBackground(Bitmap bitmap) {
                    // The folder is created or cleaned here, on the background thread, reading
                    // isShareLayout at the time the task runs.
                    String fileName = getImagePath();
                    File mFile = FileUtil.createFile(fileName);
                    if (bitmap != null) {
                        try {
                            // PNG is lossless, so the quality value of 95 does not change the
                            // output.
                            BitmapUtils.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.PNG, 95);
                            // Only captures are inserted into the media store and announced with a
                            // scan broadcast. Share images stay in the cache folder.
                            if (!isShare) {
                                MediaStore.Images.Media.insertImage(
                                        mContext.getContentResolver(), mFile.getAbsolutePath(), mFile.getName(), null);
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + fileName)));
                            }
                            return fileName;
                        } catch (FileNotFoundException e) {
                            LogUtils.e(TAG, "onDoInBackground: generate Screenshot failed.", e);
                        } finally {
                            bitmap.recycle();
                            System.gc();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecuteForeground(String filePath) {
                    // The drawing cache is released only after the save has finished, on the
                    // foreground thread.
                    targetView.setDrawingCacheEnabled(false);
                    targetView.destroyDrawingCache();
                    if (callback != null) {
                        callback.onImageSaved(filePath);
                    }
                }
            });
        }
    }

    private String getImagePath() {
        // Captures go to a folder under external storage and share images to a separate cache
        // folder there.
        File dict = new File(Environment.getExternalStorageDirectory(), isShareLayout ? EXTERNAL_CACHE_PATH : EXTERNAL_IMAGE_PATH);
        if (!dict.exists()) {
            dict.mkdirs();
        } else if (isShareLayout) {
            FileUtil.cleanDirectory(dict.getAbsolutePath(), Long.MAX_VALUE);
        }
        // Share files are named with the current milliseconds, and captures with a yyyyMMddHHmmss
        // timestamp. Two captures in the same second therefore get the same file name.
        return String.format(isShareLayout ? FILE_FORMAT_SHARE : FILE_FORMAT_CAPTURE, dict.getAbsolutePath(),
                isShareLayout ? System.currentTimeMillis()
                        : DateUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
    }

    /**
     * onImageSaved receives the saved file's absolute path, or null when the bitmap could not be
     * created or saved.
     */
    public interface OnImageSaveCallback {
        void onImageSaved(String filePath);
    }

}
