/*
 * Runs a subclass's loadData() after a 100 ms delay. It is triggered either when the view is
 * created while the fragment is already marked visible, or when the fragment becomes visible to
 * the user after it has resumed. Both paths post to one Handler, and onDestroyView clears every
 * pending post, so loadData does not run after the view is torn down.
 */
package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载的抽象Fragment。
 * 在视图创建时或变为可见时，延迟调用 loadData() 加载数据。
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Delay applied on both posting paths before loadData runs.
     */
    private static final long DELAY_MS = 100L;

    /**
     * 用于延迟调用 loadData()
     */
    private Handler mHandler = new Handler();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that is visible from the start: its hint is already true before it
        // resumes, so the check in setUserVisibleHint would not fire for it.
        if (getUserVisibleHint()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, DELAY_MS);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check skips hint changes that arrive before the fragment has resumed;
        // those pages are loaded from onViewCreated instead.
        if (isVisibleToUser && isResumed()) {// 可见
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, DELAY_MS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes all callbacks and messages, so a load posted less than 100 ms
        // before the view is destroyed is dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 加载数据抽象方法
     */
    protected abstract void loadData();
}
