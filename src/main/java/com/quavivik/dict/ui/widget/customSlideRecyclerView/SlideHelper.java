package com.quavivik.dict.ui.widget.customSlideRecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal card list one card at a time. Attaching scrolls to the current position;
 * the listener hears each scroll state change.
 */
public class SlideHelper {

    public interface SlideListener {
        void onStateChanged(RecyclerView recyclerView, int state);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private int currentPosition;
    private SlideListener slideListener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (slideListener != null) {
                slideListener.onStateChanged(view, newState);
            }
        }
    };

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    public void attachTo(RecyclerView view) {
        if (recyclerView != view) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                snapHelper.attachToRecyclerView(null);
            }
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnScrollListener(scrollListener);
        }
        view.smoothScrollToPosition(currentPosition);
    }
}
