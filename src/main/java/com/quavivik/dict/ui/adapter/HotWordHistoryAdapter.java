/*
 * Shows hot words in a RecyclerView, one row per entry. Each row gets its word shrunk to fit, a
 * shared rounded background and, when the entry has detail, its publish day, a click listener and
 * a banner picture. Sizes are computed once in the constructor from the screen width and reused on
 * every bind. Banners are fetched through FrescoUtil with a HotWordImageSubscriber. Its
 * BitmapLoadSubscriber base closes the data source and image reference, then reports success or
 * failure. On success the picture is shown and the bitmap's palette colours the text background.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.ImageUrlBuilder;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.media.FrescoUtil;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HotWordHistoryAdapter extends RecyclerView.Adapter<HotWordHistoryAdapter.HotWordViewHolder> {
    
    private static final String TAG = "HotWordHistoryAdapter";
    
    /**
     * Every row of this adapter shares it, and each new adapter builds its own.
     */
    private Drawable roundedBackground;
    private final Context context;
    private final List<HotWordRspModel.HotWordData> hotWords;
    /**
     * Pixel width of one item: screen width less 36dp, halved. For example, a 1080px screen at 3x
     * density gives (1080 - 108) / 2 = 486.
     */
    private int itemWidth;
    /**
     * Pixel height of 80dp, requested together with itemWidth for CDN banner images.
     */
    private int bannerHeight;
    /**
     * Package-private so HotWordClickListener can read it; while null, row clicks do nothing.
     */
    OnHotWordClickListener clickListener;
    /**
     * Widest the word may be drawn on one line: itemWidth less 20dp. At 3x density that is 486 -
     * 60 = 426px.
     */
    private int maxTextWidth;
    /**
     * Pixel value of 4dp, also read by RoundedDrawableFactory so palette backgrounds get the same
     * corners as roundedBackground.
     */
    int cornerRadius;
    
    public HotWordHistoryAdapter(Context context, List<HotWordRspModel.HotWordData> hotWords) {
        this.context = context;
        this.hotWords = hotWords;
        this.itemWidth = (DictAppUtils.getScreenWidth(context) - DictAppUtils.dpToPx(context, 36f)) / 2;
        this.bannerHeight = DictAppUtils.dpToPx(context, 80f);
        this.maxTextWidth = itemWidth - DictAppUtils.dpToPx(context, 20f);
        
        cornerRadius = DictAppUtils.dpToPx(context, 4f);
        
        int bgColor = ColorUtils.getColorCompat(context, R.color.text_unimportant_color);
        
        // Top-left and top-right radii are zero and the bottom two use cornerRadius, so only the
        // lower corners are rounded; text_unimportant_color is the overlay colour.
        roundedBackground = FrescoUtil.createRoundedColorDrawable(
                RoundingParams.fromCornersRadii(0F, 0F, cornerRadius, cornerRadius).setOverlayColor(bgColor));
    }
    
    @Override
    public HotWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hotword_history, parent, false);
        return new HotWordViewHolder(view);
    }
    
    /**
     * Tries 16dp on one line and steps down by 2dp while the measured width exceeds maxTextWidth,
     * never going below 12dp. If the word is still too wide, it allows two lines. At 3x density
     * the sizes tried are 48, 42 and 36px; a word still wider than 426px at 36px ends up on two
     * lines.
     */
    private void fitText(TextView textView, String inputText) {
        textView.setText(inputText);
        // Resets a two-line limit that a recycled row may still carry from an earlier word.
        textView.setMaxLines(1);
        float textSize = DictAppUtils.dpToPx(context, 16f);
        float minTextSize = DictAppUtils.dpToPx(context, 12f);
        float textWidth;
        
        // Set in pixels, because dpToPx has already converted the sizes.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textWidth = textView.getPaint().measureText(inputText);
        float decrement = DictAppUtils.dpToPx(context, 2f);
        
        // Reduce textSize to Fit View
        while (textWidth > maxTextWidth && textSize > minTextSize) {
            textSize -= decrement;
            // Reached only when a step passes the minimum; textWidth then keeps the measurement
            // from the previous, larger size, and the two-line check below uses that value.
            if (textSize < minTextSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textWidth = textView.getPaint().measureText(inputText);
        }
        if (textWidth > maxTextWidth) {
            textView.setMaxLines(2);
        }
    }
    
    @Override
    public void onBindViewHolder(HotWordViewHolder holder, int position) {
        HotWordRspModel.HotWordData hotWord = hotWords.get(position);
        fitText(holder.textView, hotWord.getWord());
        ViewCompat.setBackground(holder.textBackground, roundedBackground);
        
        // Rows without detail get only the word and background. The click listener and day are
        // cleared and the default picture is shown.
        if (hotWord.getDetail() == null) {
            holder.itemView.setOnClickListener(null);
            holder.dayView.setText("");
            holder.picture.setActualImageResource(R.drawable.pic_default_hotword);
            return;
        }
        // A new listener is made on each bind so it captures this position's entry.
        holder.itemView.setOnClickListener(new HotWordClickListener(this, hotWord));
        
        Date publishDate = hotWord.getDetail().getPublishDate();
        // "dd" gives the two-digit day of the month, for example "05".
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        String day = sdf.format(publishDate);
        holder.dayView.setText(day);
        String pictureUrl = hotWord.getDetail().getBannerUrl();
        if (!TextUtils.isEmpty(pictureUrl)) {
            // CDN URLs get a suffix from ImageUrlBuilder asking for an image of itemWidth by
            // bannerHeight; other URLs are used as given.
            if (ImageUrlBuilder.isCdnImageUrl(pictureUrl)) {
                pictureUrl = pictureUrl
                        .concat(ImageUrlBuilder.newInstance().setSize(1, itemWidth, bannerHeight)
                                .ignoreError().build());
            }
            // A cached bitmap is shown with no fade. Otherwise the default picture replaces
            // whatever a recycled row showed, and the real image fades in over 150ms.
            if (FrescoUtil.isInBitmapCache(Uri.parse(pictureUrl))) {
                holder.picture.getHierarchy().setFadeDuration(0);
            } else {
                holder.picture.getHierarchy().setFadeDuration(150);
                holder.picture.setActualImageResource(R.drawable.pic_default_hotword);
            }
            // The bitmap is fetched even when cached; the subscriber sets the image URL only once
            // a bitmap has arrived.
            FrescoUtil.fetchBitmap(Uri.parse(pictureUrl), new HotWordImageSubscriber(this, holder, pictureUrl));
        } else {
            holder.picture.setActualImageResource(R.drawable.pic_default_hotword);
        }
    }
    
    /**
     * Also takes effect for rows already bound, since HotWordClickListener reads the field on each
     * click.
     */
    public void setOnHotWordClickListener(OnHotWordClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemCount() {
        return hotWords.size();
    }
    
    static class HotWordViewHolder extends RecyclerView.ViewHolder {
        
        SimpleDraweeView picture;
        View textBackground;
        TextView dayView;
        TextView textView;
        
        HotWordViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.hotword_history_pic);
            textBackground = itemView.findViewById(R.id.hotword_history_text_bg);
            dayView = itemView.findViewById(R.id.hotword_history_day);
            textView = itemView.findViewById(R.id.hotword_history_text);
        }
    }
    
    /**
     * Called with the row's entry when a row whose entry has detail is clicked.
     */
    public interface OnHotWordClickListener {
        
        void onHotWordClick(HotWordRspModel.HotWordData hotWord);
    }
    
    /**
     * Turns Fresco data-source callbacks into onLoadSucceeded or onLoadFailed and releases the
     * data source or image reference. It is an inner class, so each subclass needs an enclosing
     * adapter.
     */
    abstract class BitmapLoadSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        
        /**
         * The message comes from the failure cause, or is empty when there is none. Both the
         * failure callback and a result without a usable bitmap end up here.
         */
        private void handleFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
            final String errorMessage;
            
            Throwable throwable = dataSource.getFailureCause();
            if (throwable != null) {
                errorMessage = throwable.getMessage();
                LogUtils2.logErrorWithStack(TAG, "onFailure ", throwable);
            } else {
                errorMessage = "";
            }
            
            onLoadFailed(errorMessage);
        }
        
        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            try {
                handleFailure(dataSource);
            } finally {
                dataSource.close();
            }
        }
        
        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Bitmap bitmap = null;
            CloseableReference<CloseableImage> bitmapReference = null;
            
            // A result that is not finished leaves bitmap null and is reported as a failure.
            if (dataSource.isFinished()) {
                bitmapReference = dataSource.getResult();
                if (bitmapReference != null && bitmapReference.get() instanceof CloseableBitmap) {
                    bitmap = ((CloseableBitmap) bitmapReference.get()).getUnderlyingBitmap();
                }
            }
            
            try {
                if (bitmap == null || bitmap.isRecycled()) {
                    handleFailure(dataSource);
                    return;
                }
                // Called inside the try, so the bitmap is handed over before the reference is
                // passed to CloseableReference.closeSafely below.
                onLoadSucceeded(bitmap);
            } finally {
                CloseableReference.closeSafely(bitmapReference);
            }
        }
        
        /**
         * The bitmap is valid only during this call; the reference that holds it is closed right
         * after.
         */
        abstract void onLoadSucceeded(Bitmap bitmap);
        
        abstract void onLoadFailed(String errorMessage);
    }
}
