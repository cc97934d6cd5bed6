/*
 * Base fragment that delays data loading until its view exists and it is marked visible to the
 * user. Subclasses supply the layout id and the hooks. onCreateView inflates the layout, calls
 * initWidgets, initInstance and initWidgetsEvent in that order, and then checks whether loading
 * may start. Every later setUserVisibleHint call repeats that check, so lazyLoad runs each time
 * the hint becomes true while the view exists. stopLoad runs on hide only after a load has
 * happened. onDestroyView clears both flags so that nothing loads without a view.
 */
package com.quavivik.dict.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载fragment基类
 */
public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {
    //初始化的标识
    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final String TAG = "BaseLazyFragment";
    protected View rootView;

    protected abstract void initInstance();

    /** 初始化界面控件的显示数据 */
    protected abstract void initWidgets(View rootView);

    /** Fragment数据的懒加载 */
    protected abstract void lazyLoad();

    /**
     * 停止加载
     */
    protected void stopLoad() {

    }

    /** 设置根布局资源id */
    protected abstract int setContentView();

    /**
     * Looks the id up in rootView, so it works only after onCreateView has set rootView.
     */
    protected <T extends View> T findViewById(int id) {
        View view = getContentView();
        return view.findViewById(id);
    }

    protected View getContentView() {
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        // The parent is passed only for layout params; false leaves attaching to the fragment
        // manager.
        rootView = inflater.inflate(setContentView(), parent, false);
        // Set before the hooks so the check at the end of onCreateView can load at once if the
        // fragment is already visible.
        isInit = true;
        initWidgets(rootView);
        initInstance();
        initWidgetsEvent();
        /** 初始化的时候去加载数据 */
        isCanLoadData();
        return rootView;
    }

    /** 设置控件的点击事件监听 */
    protected abstract void initWidgetsEvent();

    @Override
    public void onClick(View view) {

    }

    /** 视图销毁的时候讲Fragment是否初始化状态改为false */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the flags cleared, visibility changes before the view is recreated neither load nor
        // stop.
        isInit = false;
        isLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        // lazyLoad is not guarded by isLoad, so every visible hint of true while initialised calls
        // it again.
        if (getUserVisibleHint()) {
            //只有Fragment onCreateView好了并且对用户可见时，才去加载数据
            lazyLoad();
            isLoad = true;
        } else {
            // Stops only when a load has run since the view was last created.
            if (isLoad){
                stopLoad();
            }
        }
    }
}
