/*
 * Renders a grid of function entries on top of BaseGridView. It supplies the cell layout and binds
 * each cell's title, icon and optional red-dot or tag badge. A cell click logs a DISCOVER_BUTTON
 * tracking event and is forwarded to the element click listener tagged "grid". The group child
 * count reported to the base class is the value set here when below 4, and the base value
 * otherwise. When attached inside a RecyclerView, the view applies 8dp left and right margins.
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.cshelf.data.model.FrameGridModel;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.discovery.model.item.FunctionItemModel;
import com.quavivik.dict.ui.discovery.reddot.DiscoveryRedDot;
import com.quavivik.dict.ui.discovery.reddot.DiscoveryRedDotHelper;

import java.util.HashMap;

import o.BaseGridView;
import o.BuriedPointTracker;
import o.DensityUtil;
import o.DisplayOptions;
import o.ElementClickListener;
import o.ImageDisplayer;
import o.ImageUrlUtil;
import o.NonNull;
import o.Nullable;

public class DictGridView extends BaseGridView<FunctionItemModel.FunctionMetadata, FunctionItemModel> {

    private Context mContext;
    /**
     * Image options whose image resource is the same pic_rukou_discover drawable used when an item
     * has no image URL.
     */
    private DisplayOptions option;

    public DictGridView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        option = new DisplayOptions(
                new DisplayOptions.Builder()
                        .setImageResource(R.drawable.pic_rukou_discover)
        );
    }

    /**
     * Defaults to 0 until setGroupChildCount is called, so the override below reports 0 before
     * then.
     */
    private int mGroupChildCount;

    public void setGroupChildCount(int groupChildCount) {
        this.mGroupChildCount = groupChildCount;
    }

    @Override
    public int getGroupChildCount() {
        // For example a stored 3 is returned as 3, while 4 or more defers to BaseGridView's own
        // count.
        if(mGroupChildCount < 4) {
            return mGroupChildCount;
        } else {
            return super.getGroupChildCount();
        }
    }

    @Override
    public void setupData(FrameGridModel model) {
        super.setupData(model);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Margins are applied only when the parent supplied RecyclerView layout params, and they
        // are reapplied on every attach.
        if(getLayoutParams() != null && getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dp2px(mContext, 8.0F);
            layoutParams.rightMargin = DensityUtil.dp2px(mContext, 8.0F);

            setLayoutParams(layoutParams);
        }
    }

    public DictGridView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getItemLayoutResId(int viewType) {
        return R.layout.discovery_function_item_detail;
    }

    @Override
    public void bindItemData(@Nullable View convertView, @NonNull FrameGridModel.Metadata metadata, @Nullable final FunctionItemModel model, final int position) {
        ImageView draweeContent = convertView.findViewById(R.id.drawee_content);
        ImageView draweeTag = convertView.findViewById(R.id.drawee_tag);
        ImageView draweeRedDot = convertView.findViewById(R.id.drawee_red_dot);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        // Null when the metadata lacks an id, type or position; in that case the badge views'
        // visibility is not changed by this bind.
        DiscoveryRedDot redDot = genRedDot(model.getMetadata());

        // An empty title leaves the text view with whatever text it already had.
        if (tvTitle != null && !TextUtils.isEmpty(model.getMetadata().getTitle())) {
            tvTitle.setText(model.getMetadata().getTitle());
        }

        // With an image URL the icon is loaded through ImageDisplayer using the options above;
        // without one the placeholder drawable is set directly.
        if (draweeContent != null && !TextUtils.isEmpty(model.getMetadata().getImageUrl())) {
            ImageDisplayer.INSTANCE.display(ImageUrlUtil.formatUrl(model.getMetadata().getImageUrl(), false), draweeContent, option, null);
        } else {
            draweeContent.setImageResource(R.drawable.pic_rukou_discover);
        }

        //根据 position 类型填充红点或tag
        if (redDot != null) {
            // 显示背景红点
            if(redDot.posIsBusiness()) {
                // 需要判断当前 flag 是否带有改红点
                boolean display = DiscoveryRedDotHelper.getInstance().checkDiscoveryRedDot(redDot);
                // The badge is shown only when the red-dot helper reports that this dot should
                // currently be displayed.
                if(display) {
                    // A dot-type badge shows the dot view and hides the tag; a tag-type badge
                    // hides the dot and loads the tag image from redDot.content parsed as a Uri. A
                    // type that is neither leaves both views as they were.
                    if(redDot.typeIsDot()) {
                        draweeTag.setVisibility(View.INVISIBLE);
                        draweeRedDot.setVisibility(View.VISIBLE);
                    } else if(redDot.typeIsTag()) {
                        draweeRedDot.setVisibility(View.INVISIBLE);
                        draweeTag.setVisibility(View.VISIBLE);
                        draweeTag.setImageURI(Uri.parse(redDot.content));
                    }
                } else {
                    // The helper says not to show it, so both badge views are hidden.
                    draweeTag.setVisibility(View.INVISIBLE);
                    draweeRedDot.setVisibility(View.INVISIBLE);
                }
            } else {
                // Red dots whose position is not the business position never show on this grid.
                draweeTag.setVisibility(View.INVISIBLE);
                draweeRedDot.setVisibility(View.INVISIBLE);
            }
        }

        convertView.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            // The sort parameter is 1-based, so the cell at position 0 reports "1".
            params.put("sort", String.valueOf(position+1));
            // Title and URL are added only when the item and its metadata are present; otherwise
            // only sort is tracked.
            if(model != null && model.getMetadata() != null ){
                params.put("title",model.getMetadata().getTitle());
                params.put("url",model.getMetadata().getActionValue());
            }
            BuriedPointTracker.trackEvent(mContext, BuriedPointType.DISCOVER_BUTTON, params);

            if (getCurrentModel() != null && getCurrentModel().getId() != null) {
                getCurrentModel().getId();
            }

            ElementClickListener mElementClickListener = getMElementClickListener();
            if (mElementClickListener != null) {
                mElementClickListener.onElementClick(v, model, "grid");
            }
        });
    }

    /**
     * Returns null when the metadata is missing or any of its id, type or position is zero;
     * otherwise it builds a DiscoveryRedDot filled from the metadata.
     */
    private DiscoveryRedDot genRedDot(FunctionItemModel.FunctionMetadata metadata) {
        if (metadata == null || metadata.getId() == 0L || metadata.getType() == 0 || metadata.getPosition() == 0) {
            return null;
        }
        DiscoveryRedDot redDot = new DiscoveryRedDot();
        redDot.fromItemModel(metadata);
        return redDot;
    }

}
