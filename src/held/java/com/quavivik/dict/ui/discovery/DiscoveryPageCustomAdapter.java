/*
 * Maps discovery-page models to view types and layouts in a shelf adapter, then binds each custom
 * type to its view. getContentItemViewType picks a type from the item's class, or from the
 * template type for FrameGridModel items. getItemLayoutId turns that type into a layout resource,
 * and onBindContentItemViewHolder casts the holder's view and the item to match. Any type not
 * handled here falls through to BaseCShelfAdapter at each step. Binding a DSP item stores its
 * TemplateView for refreshTemplateView, and a failed DSP load removes that item from the data
 * list.
 */
package com.quavivik.dict.ui.discovery;

import android.support.v7.widget.RecyclerView;

import com.quavivik.cshelf.data.model.BaseActionMetadata;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.ElementHeaderModel;
import com.quavivik.cshelf.data.model.FrameCarouselModel;
import com.quavivik.cshelf.data.model.FrameGridModel;
import com.quavivik.cshelf.data.model.FrameSwiperModel;
import com.quavivik.dict.R;
import com.quavivik.dict.ui.discovery.model.frame.DSPTemplateModel;
import com.quavivik.dict.ui.discovery.model.frame.StudyToolModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeBookModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeCCtalkModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeClassModel;
import com.quavivik.dict.ui.discovery.model.frame.TextRotateModel;
import com.quavivik.dict.ui.discovery.view.CustomBannerView;
import com.quavivik.dict.ui.discovery.view.CustomSwipeView;
import com.quavivik.dict.ui.discovery.view.DSPTemplateView;
import com.quavivik.dict.ui.discovery.view.DictGridView;
import com.quavivik.dict.ui.discovery.view.StudyToolView;
import com.quavivik.dict.ui.discovery.view.TextRotateView;

import java.io.Serializable;
import java.util.List;

import common.AdapterViewHolders;
import common.BaseCShelfAdapter;
import common.CShelfBIEventListener;
import common.ICShelfViewAdapterCallback;
import common.JsonUtil;
import common.ModelDataUtil;
import common.TemplateView;

public class DiscoveryPageCustomAdapter extends BaseCShelfAdapter {

    // 扩展自定义模块类型
    private static final int TYPE_FUNCTION = 11; // 功能用
    private static final int TYPE_SWIPE_BOOK = 12; // Book
    private static final int TYPE_SWIPE_SCHOOL = 13; //班级
    private static final int TYPE_SWIPE_CCTALK = 14; //直播课
    private static final int TYPE_STUDY_TOOL = 15;  //学习工具
    private static final int TYPE_TEXT_ROTATE = 16;  //文字轮播
    private static final int TYPE_DSP_TEMPLATE = 17;  //DSP组件模块

    private CShelfBIEventListener cShelfBIEventListener;
    private ICShelfViewAdapterCallback icShelfViewAdapterCallback;

    /**
     * Holds only the TemplateView of the most recently bound DSP item, because each DSP bind
     * overwrites it.
     */
    private TemplateView mTemplateView;

    /**
     * Written only by the DSP callbacks and false until the first callback arrives.
     */
    public boolean isRemove;

    /**
     * The listener and callback go to the base adapter and are also kept here, so the custom views
     * bound below can receive the same BI listener.
     */
    public DiscoveryPageCustomAdapter(List<? extends Serializable> dataList, CShelfBIEventListener biEventListener, ICShelfViewAdapterCallback adapterCallback) {
        super(dataList, biEventListener, adapterCallback);
        this.cShelfBIEventListener = biEventListener;
        this.icShelfViewAdapterCallback = adapterCallback;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The three swipe types share one layout. For example, 13 (school) resolves to
        // discovery_swiper just as 12 and 14 do. The banner type comes from the base adapter, but
        // its layout is replaced here, and unknown types use the base layout.
        if (viewType == TYPE_FUNCTION) {
            return R.layout.discovery_function_item;
        } else if (viewType == TYPE_SWIPE_BOOK || viewType == TYPE_SWIPE_SCHOOL || viewType == TYPE_SWIPE_CCTALK) {
            return R.layout.discovery_swiper;
        } else if (viewType == getVIEW_TYPE_BANNER()) {
            return R.layout.discovery_custom_banner;
        } else if (viewType == TYPE_TEXT_ROTATE) {
            return R.layout.discovery_text_rotate;
        } else if (viewType == TYPE_STUDY_TOOL) {
            return R.layout.discovery_study_tool;
        } else if (viewType == TYPE_DSP_TEMPLATE) {
            return R.layout.discovery_dsp_template;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // A FrameGridModel becomes TYPE_FUNCTION only when its template type equals
        // CustomTemplate.TEMPLATE_FUNCTION. A null or different template type defers to the base
        // adapter.
        Object o = getDataList().get(position);
        if (o instanceof FrameGridModel) {
            FrameGridModel data = (FrameGridModel) o;
            String type = ModelDataUtil.helper.getTemplateType(data);
            // Checking for null first keeps type.equals from throwing when the helper finds no
            // template type.
            if (type == null) {
                return super.getContentItemViewType(position);
            }
            if (type.equals(CustomTemplate.TEMPLATE_FUNCTION)) {
                return TYPE_FUNCTION;
            }
            return super.getContentItemViewType(position);
        } else if (o instanceof SwipeBookModel) {
            return TYPE_SWIPE_BOOK;
        } else if (o instanceof SwipeClassModel) {
            return TYPE_SWIPE_SCHOOL;
        } else if (o instanceof SwipeCCtalkModel) {
            return TYPE_SWIPE_CCTALK;
        } else if (o instanceof StudyToolModel) {
            return TYPE_STUDY_TOOL;
        } else if (o instanceof DSPTemplateModel) {
            return TYPE_DSP_TEMPLATE;
        } else if (o instanceof TextRotateModel) {

            return TYPE_TEXT_ROTATE;
        } else {
            return super.getContentItemViewType(position);
        }
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders other than ContentViewHolder go straight to the base adapter. Each branch below
        // calls getContentItemViewType(position) again, so the branches assume the data list does
        // not change during one bind.
        if (viewHolder instanceof AdapterViewHolders.ContentViewHolder) {
            AdapterViewHolders.ContentViewHolder holder = (AdapterViewHolders.ContentViewHolder) viewHolder;
            if (getContentItemViewType(position) == TYPE_FUNCTION) {
                final DictGridView gridLayout = (DictGridView) holder.getView(R.id.view_explore_item_function);
                // The cast holds because TYPE_FUNCTION is only returned for FrameGridModel items.
                FrameGridModel gridModel = (FrameGridModel) getItemData(position);
                List<BaseModel> headers = gridModel.getData();
                // The group child count comes from the first header's children. It is skipped when
                // the header list is null or empty, or its first entry is null.
                if (headers != null && !headers.isEmpty()) {
                    BaseModel headerModel = headers.get(0);
                    if (headerModel != null) {
                        gridLayout.setGroupChildCount(headerModel.getData().size());
                    }
                }
                gridLayout.setupData(gridModel);
                gridLayout.setMCShelfBIEventListener(cShelfBIEventListener);
                // Each bind attaches a new ElementClickListener built with this bind's position.
                gridLayout.setMElementClickListener(new ElementClickListener(position));

            } else if (getContentItemViewType(position) == TYPE_SWIPE_BOOK ||
                    getContentItemViewType(position) == TYPE_SWIPE_SCHOOL ||
                    getContentItemViewType(position) == TYPE_SWIPE_CCTALK) {
                final CustomSwipeView customSwipeView = (CustomSwipeView) holder.getView(R.id.view_swipe);
                // All three swipe types share this view lookup and setup path; only the view type
                // number differs.
                FrameSwiperModel swiperModel = (FrameSwiperModel) getItemData(position);
                customSwipeView.setupData(swiperModel);
                customSwipeView.setMCShelfBIEventListener(cShelfBIEventListener);
                customSwipeView.setMElementClickListener(new ElementClickListener(position));
            } else if (getContentItemViewType(position) == getVIEW_TYPE_BANNER()) {
                final CustomBannerView bannerView = (CustomBannerView) holder.getView(R.id.v_discovery_banner);
                final FrameCarouselModel frameCarouselModel = (FrameCarouselModel) getItemData(position);
                bannerView.setupData(frameCarouselModel);
                bannerView.setMCShelfBIEventListener(cShelfBIEventListener);
                bannerView.setMElementClickListener(new ElementClickListener(position));
            } else if (getContentItemViewType(position) == TYPE_TEXT_ROTATE) {
                TextRotateView textRotateView = (TextRotateView) holder.getView(R.id.view_text_rotate);
                final TextRotateModel textRotateModel = (TextRotateModel) getItemData(position);
                textRotateView.updateComponentData(textRotateModel);
                textRotateView.setElementClickListener(new ElementClickListener(position));
            } else if (getContentItemViewType(position) == TYPE_STUDY_TOOL) {
                StudyToolView studyToolView = (StudyToolView) holder.getView(R.id.view_study_tool);
            } else if (getContentItemViewType(position) == TYPE_DSP_TEMPLATE) {
                DSPTemplateView dspTemplateView = (DSPTemplateView) holder.getView(R.id.view_dsp_template);
                Object obj = getItemData(position);
                // The type check guards the cast, because the DSP type is chosen by class in
                // getContentItemViewType.
                if (obj instanceof DSPTemplateModel) {
                    DSPTemplateModel templateModel = ((DSPTemplateModel) obj);
                    String id = ((DSPTemplateModel) obj).getMetadata().getDspId();
                    // The first data entry is serialized to JSON and parsed back as
                    // ElementHeaderModel, which gives the header its model type whatever class the
                    // entry held.
                    String json = JsonUtil.toJson(templateModel.getData().get(0));
                    final ElementHeaderModel model = JsonUtil.fromJson(json, ElementHeaderModel.class);
                    // Overwriting the field here makes refreshTemplateView act on the latest DSP
                    // item only.
                    mTemplateView = dspTemplateView.getTemplateView();
                    if (mTemplateView != null) {
                        // On failure the model's current position is looked up. isRemove holds the
                        // outcome of the latest callback.
                        mTemplateView.setDspId(id, new TemplateView.DspCallback() {
                            @Override
                            public void onSuccess() {
                                isRemove = false;

                            }

                            @Override
                            public void onFail() {
                                isRemove = true;
                                // The model is found at its current index, and nothing is removed
                                // if it is no longer in the list.
                                int index = getDataList().indexOf(templateModel);
                                if (index >= 0) {
                                    getDataList().remove(index);
                                    notifyContentItemRemoved(index);
                                }
                            }
                        });
                        // Header setup happens only when the DSP view has a header. Its action
                        // metadata is copied field by field from the parsed model.
                        if (dspTemplateView.getHeaderView() != null) {
                            BaseActionMetadata actionMetadata = new BaseActionMetadata();
                            actionMetadata.setActionType(model.getMetadata().getActionType());
                            actionMetadata.setActionValue(model.getMetadata().getActionValue());
                            dspTemplateView.getHeaderView().setupData(templateModel, model, actionMetadata);
                            dspTemplateView.getHeaderView().setMElementClickListener(new ElementClickListener(position));
                        }
                        // A refresh rebinds every item, which runs this DSP branch again and
                        // registers a fresh DspCallback.
                        mTemplateView.setRefreshListener(() -> notifyDataSetChanged());
                    }
                }

            } else {
                super.onBindContentItemViewHolder(viewHolder, position);
            }

        } else {
            super.onBindContentItemViewHolder(viewHolder, position);
        }
    }

    /**
     * Does nothing until some DSP item has been bound.
     */
    public void refreshTemplateView() {
        if (mTemplateView != null) {
            mTemplateView.refresh();
        }
    }
}
