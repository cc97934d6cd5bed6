/*
 * Renders a section header whose icon, title and optional "more" link come from the header model
 * and the parent component's template. setupData inflates nothing itself. It fills the views
 * inflated once at construction and attaches click handlers. A click on the description or the
 * indicator records a template-specific tracking event with the action URL, then forwards the
 * header model to the element click listener with the tag "header".
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.cshelf.data.model.BaseActionMetadata;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.ElementHeaderModel;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;

import java.util.HashMap;

import o.BaseHeaderView;
import o.BuriedPointTracker;
import o.ElementClickListener;
import o.StringUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Desc: 通用头部View。
 */
public class CustomHeaderView extends BaseHeaderView {
    private Context mCtx;
    private View containerView;
    private TextView titleTv;
    private TextView desTv;
    private ImageView mHeadImage;
    private ImageView ivMoreIndicator;

    public CustomHeaderView(Context context) {
        this(context, null, 0);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated exactly once for every
     * creation path.
     */
    public CustomHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
        initUi();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        // Inflates into this view and attaches it. The returned container is this view, and the
        // child lookups below run against it.
        containerView = LayoutInflater.from(mCtx).inflate(R.layout.cshelf_view_component_header, this, true);
        mHeadImage = (ImageView) containerView.findViewById(R.id.iv_head_dot);
        titleTv = (TextView) containerView.findViewById(R.id.component_header_title);
        desTv = (TextView) containerView.findViewById(R.id.component_header_desc);
        ivMoreIndicator = (ImageView) containerView.findViewById(R.id.component_header_disclosure_indicator);
    }

    /**
     * 更新数据
     *
     * @param parentParent   自定义容器
     * @param moduleData     元素数据
     * @param defaultActions 默认事件
     */
    @Override
    public void setupData(@NonNull BaseModel<?> parentParent,
                          @Nullable ElementHeaderModel moduleData,
                          @Nullable BaseActionMetadata defaultActions) {
        // Without a model or its metadata, the method returns before changing anything, so the
        // views keep whatever an earlier call set.
        if (moduleData == null || moduleData.getMetadata() == null) {
            return;
        }

        if (parentParent != null) {
            String template = parentParent.getTemplate();
            // An empty template leaves the icon as it was. Any non-empty template other than the
            // three named ones gets the same class icon as "swiper_school".
            if (!StringUtils.isEmpty(template)) {
                if (template.equals("swiper_book")) {
                    mHeadImage.setImageResource(R.drawable.icon_wordbook_discover);

                } else if (template.equals("swiper_school")) {
                    mHeadImage.setImageResource(R.drawable.icon_class_discover);

                } else if (template.equals("swiper_cctalk")) {
                    mHeadImage.setImageResource(R.drawable.icon_teacher_discover);

                } else {
                    mHeadImage.setImageResource(R.drawable.icon_class_discover);

                }
            }

        }

        // The "more" description and the indicator are shown together only when a more-description
        // exists. INVISIBLE keeps their layout space, so the title does not shift.
        boolean isVisibility = !TextUtils.isEmpty(moduleData.getMetadata().getMoreDesc());
        ivMoreIndicator.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
        desTv.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);

        titleTv.setText(moduleData.getMetadata().getTitle());
        desTv.setText(moduleData.getMetadata().getMoreDesc());
        //监听
        desTv.setOnClickListener(v ->
                onElementClickListener(v, parentParent, moduleData));
        // The description and the indicator share one handler, so both produce the same tracking
        // event and click forwarding.
        ivMoreIndicator.setOnClickListener(v ->
                onElementClickListener(v, parentParent, moduleData));
    }

    private void onElementClickListener(View v, BaseModel<?> parentParent, ElementHeaderModel moduleData) {
        // If the metadata is missing, the map is sent without a "url" entry.
        HashMap<String, String> maps = new HashMap<>();
        if (moduleData != null && moduleData.getMetadata() != null)
            maps.put("url", moduleData.getMetadata().getActionValue());
        //更多按钮进入埋点
        if (parentParent != null && "swiper_book".equals(parentParent.getTemplate())) {
            BuriedPointTracker.track(mCtx, BuriedPointType.DISCOVER_WORDBOOK_MORE, maps);
        } else if (parentParent != null && "swpier_dsp_template".equals(parentParent.getTemplate())) {
            BuriedPointTracker.track(mCtx, BuriedPointType.DISCOVER_HJCLASS_MORE, maps);
        } else if (parentParent != null && "swiper_cctalk".equals(parentParent.getTemplate())) {
            BuriedPointTracker.track(mCtx, BuriedPointType.DISCOVER_CC_MORE, maps);
        }
        ElementClickListener elementClickListener = getMElementClickListener();
        if (elementClickListener != null) {
            elementClickListener.onElementClick(v, moduleData, "header");
        }
    }

    /**
     * Adds nothing to the base behaviour and delegates unchanged.
     */
    @Override
    public void bindViewClickListener(@Nullable View view,
                                      @NonNull BaseModel<?> parentParent,
                                      @Nullable ElementHeaderModel moduleData) {
        super.bindViewClickListener(view, parentParent, moduleData);
    }


}
