/*
 * ListView for dislike options that keeps its own item-click handler installed and forwards each
 * click to a listener set by the caller. Construction registers the internal dispatcher through
 * the superclass setter. The overridden setOnItemClickListener only records the caller's listener,
 * so callers cannot replace the dispatcher. On each click, the dispatcher checks that the adapter
 * item is a PtgFilterWord before forwarding.
 */
package com.torvalia.ptgapi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.torvalia.adsdk.lib.model.AppInfo;
import com.torvalia.adsdk.lib.model.PtgFilterWord;

import java.util.ArrayList;
import java.util.List;

public class PtgDislikeListView extends ListView {

    private AppInfo appInfo;
    private OnItemClickListener onItemClickListener;
    /**
     * Field initializers run after super(...) returns and before init(), so this is non-null when
     * init registers it.
     */
    private OnItemClickListener itemClickDispatcher = new DislikeItemClickListener();

    public PtgDislikeListView(Context context) {
        super(context);
        init();
    }

    public PtgDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtgDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnItemClickListener(itemClickDispatcher);
    }

    public void setMaterialMeta(AppInfo materialMeta) {
        this.appInfo = materialMeta;
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class DislikeItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null adapter, a null item, or any other item type throws. For example, a click at
            // position 2 whose item is a String fails here.
            if (getAdapter() == null || getAdapter().getItem(position) == null || !(getAdapter().getItem(position) instanceof PtgFilterWord))
                throw new IllegalArgumentException("adapter数据异常，必须为FilterWord");
            PtgFilterWord ptgFilterWord = (PtgFilterWord) getAdapter().getItem(position);
            if (!ptgFilterWord.hasSecondOptions()) {
                List<PtgFilterWord> selectedWords = new ArrayList<>();
                selectedWords.add(ptgFilterWord);
                AppInfo materialMeta = appInfo;
            }
            // Anything the caller's listener throws, including Errors, is caught and dropped here,
            // so it never reaches the ListView's click handling.
            try {
                if (PtgDislikeListView.this.onItemClickListener != null)
                    onItemClickListener.onItemClick(parent, view, position, id);
            } catch (Throwable e) {
            }
        }

    }

}
