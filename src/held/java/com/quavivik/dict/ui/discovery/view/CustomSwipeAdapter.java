/*
 * Binds the cards of a horizontal swiper section. The view type, and so the card layout, is chosen
 * from the concrete class of the section model. It is never chosen per item, so every card in one
 * adapter uses the same layout. Each bind looks up the card's image, title, subtitle and tip views
 * by id and fills those that exist from the item's metadata. The tip background appears only when
 * a tip is present.
 */
package com.quavivik.dict.ui.discovery.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.cshelf.data.model.FrameSwiperModel;
import com.quavivik.dict.R;
import com.quavivik.dict.ui.discovery.model.frame.SwipeBookModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeCCtalkModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeClassModel;
import com.quavivik.dict.ui.discovery.model.item.ItemModel;

import java.util.List;

import o.BaseSwiperAdapter;
import o.DisplayOptions;
import o.ImageDisplayer;
import o.ImageUrlUtil;
import androidx.annotation.NonNull;

public class CustomSwipeAdapter extends BaseSwiperAdapter {

    /**
     * The same list handed to the base class. Binding reads items from here by content position.
     */
    private List<ItemModel> dataSource;

    DisplayOptions option;

    private FrameSwiperModel model;
    private static final int TYPE_BEAN = 0;
    private static final int TYPE_BOOK_RECOMMEND = 1;
    private static final int TYPE_HJCLASS_RECOMMEND = 2;
    private static final int TYPE_CCTALK_RECOMMEND = 3;

    public CustomSwipeAdapter(FrameSwiperModel data,
                              List<ItemModel> dataSource) {
        super(dataSource);
        this.model = data;
        this.dataSource = dataSource;
        // Uses the dark medium default picture as the placeholder for card images.
        option = new DisplayOptions(new DisplayOptions.Builder().
                setPlaceholderResId(R.drawable.pic_default_dark_middle));
    }

    @Override
    protected int getContentItemViewType(int i) {
        // The position argument is ignored, so for example a SwipeClassModel makes every card type
        // 2, and a model of none of the three classes gives type 0.
        if (model instanceof SwipeBookModel) {
            return TYPE_BOOK_RECOMMEND;
        } else if (model instanceof SwipeClassModel) {
            return TYPE_HJCLASS_RECOMMEND;
        } else if (model instanceof SwipeCCtalkModel) {
            return TYPE_CCTALK_RECOMMEND;
        }
        return TYPE_BEAN;
    }

    @Override
    public int getItemLayoutId(int i) {
        switch (i) {
            case TYPE_BOOK_RECOMMEND:
                return R.layout.discovery_book_item;
            case TYPE_HJCLASS_RECOMMEND:
                return R.layout.discovery_hjclass_item;
            case TYPE_CCTALK_RECOMMEND:
            // Type 0 has no layout of its own and falls through to the CCTalk card layout.
            default:
                return R.layout.discovery_cctalk_item;
        }
    }


    @Override
    protected void onBindContentItemViewHolder(@NonNull RecyclerView.ViewHolder contentViewHolder, int contentPosition) {
        if (contentViewHolder.itemView == null) {
            return;
        }
        ItemModel itemModel = dataSource.get(contentPosition);
        View containerView = contentViewHolder.itemView;
        // Views are found by id on each bind, and each may be absent depending on which card
        // layout was inflated.
        ImageView mImageView = (ImageView) containerView.findViewById(R.id.drawee_content);
        TextView mTitle = (TextView) containerView.findViewById(R.id.tv_title);
        TextView mSubTitle = (TextView) containerView.findViewById(R.id.tv_sub_title);
        TextView mTip = (TextView) containerView.findViewById(R.id.tv_tip);

        ImageView ivTipBg = (ImageView) containerView.findViewById(R.id.drawee_tip_back);
        // The image loads only when the view exists and the URL is non-empty. Otherwise the
        // default picture is set as the background.
        if (mImageView != null && !TextUtils.isEmpty(itemModel.getMetadata().getImageUrl())) {
            ImageDisplayer.instance.display(ImageUrlUtil.formatUrl(itemModel.getMetadata().getImageUrl()
                    , false)
                    , mImageView, option, null);

        } else {
            mImageView.setBackgroundResource(R.drawable.pic_default_dark_middle);
        }
        if (mTitle != null) {
            mTitle.setText(itemModel.getMetadata().getTitle());
        }
        if (mSubTitle != null) {
            mSubTitle.setText(itemModel.getMetadata().getSubtitle());
        }
        if (mTip != null) {
            mTip.setText(itemModel.getMetadata().getTip());
        }
        if (ivTipBg != null) {
            // INVISIBLE, not GONE, keeps the card's layout the same whether or not a tip is shown.
            if (TextUtils.isEmpty(itemModel.getMetadata().getTip())) {
                ivTipBg.setVisibility(View.INVISIBLE);
            } else {
                ivTipBg.setVisibility(View.VISIBLE);
            }
        }
    }
}
