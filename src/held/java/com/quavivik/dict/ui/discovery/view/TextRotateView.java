/*
 * Shows a single text link made of an image and a line of text, both taken from the first item of
 * a TextRotateModel. The image is fetched asynchronously with HJImageLoader, and when it arrives
 * the image view's width is recomputed to keep the bitmap's aspect ratio at the view's fixed
 * height. Clicking the view logs a DISCOVER_TEXTLINK event and forwards the item to the listener
 * tagged "text_rotation".
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.discovery.model.frame.TextRotateModel;
import com.quavivik.dict.ui.discovery.model.item.ItemModel;
import com.quavivik.imagerequest.HJImageLoader;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointTracker;
import o.ElementClickListener;
import o.ImageLoadingListener;
import o.ModelDataUtil;

public class TextRotateView extends RelativeLayout {
    private ImageView draweePic;
    private TextView tvContent;
    private View containerView;
    private String moduleId = "";
    private ElementClickListener elementClickListener;
    private Context context;

    public TextRotateView(Context context) {
        this(context, null);
    }

    public TextRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so containerView is this view itself and the click
        // listener set later covers the whole component.
        containerView = LayoutInflater.from(context).inflate(R.layout.discovery_text_rotate_detail, this, true);
        draweePic = containerView.findViewById(R.id.drawee_content);
        tvContent = containerView.findViewById(R.id.tv_content);


    }


    /**
     * The bitmap is applied by hand in the completion callback; start, failure and cancel do
     * nothing, so a failed load keeps the previous image and width.
     */
    private void drawPicAndRefreshWidth(final ImageView drawee, Uri uri) {
        HJImageLoader.loadImage(String.valueOf(uri), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                drawee.setImageBitmap(loadedImage);
                int h = loadedImage.getHeight();
                int w = loadedImage.getWidth();

                // keep the image's aspect ratio at the view's fixed height
                ViewGroup.LayoutParams layoutParams = drawee.getLayoutParams();
                // Width is height × bitmapWidth / bitmapHeight; for example a 60px-high view with
                // a 300×100 bitmap becomes 180px wide. This relies on the layout height being a
                // fixed pixel size.
                layoutParams.width =  (int) ((float) (layoutParams.height * w) / (float) h);
                drawee.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Null models are ignored and leave the current content in place.
     */
    public void updateComponentData(TextRotateModel textRotateModel) {
        if (null == textRotateModel) {
            return;
        }

        // Parsing or binding errors are printed and swallowed.
        try {
            moduleId = textRotateModel.getId();

            List<ItemModel> itemModelList = ModelDataUtil.INSTANCE.getItemList(textRotateModel);
            // An empty or null item list leaves the previous image, text and click listener
            // unchanged.
            if(itemModelList != null && !itemModelList.isEmpty()) {
                // Only the first item is shown, even when the model holds several.
                Uri uri = Uri.parse(itemModelList.get(0).getMetadata().getImageUrl());
                drawPicAndRefreshWidth(draweePic, uri);

                tvContent.setText(itemModelList.get(0).getMetadata().getTitle());

                // Each update replaces the click listener, so clicks always refer to the first
                // item of the latest model.
                containerView.setOnClickListener(v -> onElementClick(v, itemModelList.get(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and URL are tracked only when metadata exists, and the event is logged even when no
     * listener is set.
     */
    private void onElementClick(final View view, final ItemModel itemModel) {
        HashMap<String, String> params = new HashMap<>();
        if(itemModel != null && itemModel.getMetadata() != null ){
            params.put("title", itemModel.getMetadata().getTitle());
            params.put("url", itemModel.getMetadata().getActionValue());
        }
        BuriedPointTracker.trackEvent(context, BuriedPointType.DISCOVER_TEXTLINK, params);


        if (elementClickListener != null) {
            elementClickListener.onElementClick(view, itemModel, "text_rotation");
        }
    }

    public void setElementClickListener(ElementClickListener listener) {
        elementClickListener = listener;
    }
}
