/*
 * Binds a FrameSwiperModel into the RecyclerView that BaseSwipeView provides. ModelDataUtil turns
 * the model into an item list, which is wrapped in a CustomSwipeAdapter. The view then installs a
 * new spacing decoration whose gaps depend on the model's concrete subtype, and forwards item
 * clicks to the element click listener together with the model's template. Each update replaces
 * both the adapter and the previous decoration, so calling it repeatedly does not stack spacing.
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.FrameSwiperModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeBookModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeCCtalkModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeClassModel;
import com.quavivik.dict.ui.discovery.model.item.ItemModel;

import java.util.List;

import o.BaseSwipeView;
import o.DensityUtil;
import o.ElementClickListener;
import o.ItemClickListener;
import o.ModelDataUtil;
import o.NonNull;

public class CustomSwipeView extends BaseSwipeView {
    /**
     * Kept so the decoration can convert its dp gaps to pixels.
     */
    private Context context;
    /**
     * The decoration added by the last update, kept so the next update can remove it first;
     * RecyclerView sums the offsets of all installed decorations, so leaving it in place would
     * widen the gaps on every refresh.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public CustomSwipeView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CustomSwipeView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void updateComponentData(@NonNull final FrameSwiperModel model) {
        // Returns quietly on null despite the @NonNull annotation, leaving whatever was bound
        // before.
        if (model == null) {
            return;
        }

        // Any failure while converting the model or wiring the adapter is printed and swallowed;
        // if it happens before setAdapter, the previous adapter stays bound.
        try {
            List<ItemModel> itemList = ModelDataUtil.INSTANCE.getItemList(model);
            CustomSwipeAdapter adapter = new CustomSwipeAdapter(model, itemList);
            // Without a recycler the new adapter is simply discarded and no decoration or click
            // listener is attached.
            if (getMRecyclerView() != null) {
                getMRecyclerView().setAdapter(adapter);
                if (itemDecoration != null) {
                    getMRecyclerView().removeItemDecoration(itemDecoration);
                }
                itemDecoration = getItemDecoration(model);
                getMRecyclerView().addItemDecoration(itemDecoration);

                //添加点击回调
                adapter.setOnItemClickListener(new ItemClickListener<BaseModel<BaseElementDataItemMetadata>>() {
                    @Override
                    public void onItemClick(View view, int position, BaseModel<BaseElementDataItemMetadata> item) {
                        ElementClickListener mElementClickListener = getMElementClickListener();
                        if (mElementClickListener != null) {
                            // The final model parameter is captured, so clicks report the template
                            // of the model bound when this listener was created.
                            mElementClickListener.onElementClick(view, item, model.getTemplate());
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写ItemDecoration
     * @param model model
     * @return RecyclerView.ItemDecoration
     */
    private RecyclerView.ItemDecoration getItemDecoration(final FrameSwiperModel model) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are chosen from the child's layout position and the adapter's current
                // item count.
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                int itemCount = state.getItemCount();
                // Book swipers use 16dp before the first item, 16dp after the last and 32dp
                // between items; class and CCtalk swipers use the same ends with 20dp between.
                if (model instanceof SwipeBookModel) {
                    setOffset(outRect, childLayoutPosition, itemCount, DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 32.0F));
                } else if (model instanceof SwipeClassModel) {
                    setOffset(outRect, childLayoutPosition, itemCount, DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 20.0F));
                } else if (model instanceof SwipeCCtalkModel) {
                    setOffset(outRect, childLayoutPosition, itemCount, DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 20.0F));
                } else {
                    // Any other model subtype gets no spacing at all.
                    outRect.set(0, 0, 0, 0);
                }
            }

            // The first item gets `first` on its left and `middle` on its right, the last item
            // gets `last` on its right, and the others get `middle` on their right. For three book
            // items this gives pos0 left 16 right 32, pos1 right 32, pos2 right 16. With a single
            // item the position-0 branch wins, so it gets `middle` rather than `last` on its
            // right; positions outside 0..itemCount-1, such as -1, leave outRect unchanged.
            private void setOffset(Rect outRect, int position, int itemCount, int first, int last, int middle) {
                if (position >= 0 && position <= itemCount - 1) {
                    if (position == 0) {
                        outRect.set(first, 0, middle, 0);
                    } else {
                        if (position == itemCount - 1) {
                            outRect.set(0, 0, last, 0);
                        } else {
                            outRect.set(0, 0, middle, 0);
                        }
                    }
                }
            }
        };
    }

}
