/*
 * Base fragment that inflates a layout, runs subclass setup hooks and then loads data lazily while
 * the fragment is visible to the user. isInit blocks loading until the view exists, so visibility
 * changes before onCreateView are ignored; onDestroyView clears both flags so a recreated view
 * starts over.
 */
package com.quavivik.dict.framework;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BasicFragment extends Fragment implements View.OnClickListener {
    protected boolean isInit = false;

    protected boolean isLoad = false;

    protected View rootView;

    protected final String TAG = "BasicFragment";
    
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                                                                                  Bundle savedInstanceState) {
        // The hooks run in order: widgets are bound before data setup and events, and the
        // visibility check runs last so lazyLoad sees a ready view.
        rootView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        initWidgets(rootView);
        initInstance();
        initWidgetsEvent();
        isCanLoadData();
        return rootView;
    }
    
    
    
    public abstract int setContentView();

    /**
     * 初始化控件
     * 
     * @param mContentView
     */
    public abstract void initWidgets(View mContentView);

    /**
     * 初始化数据
     * */
    public abstract void initInstance();

    /**
     * 添加事件
     * */
    public abstract void initWidgetsEvent();
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
        
    }
    
    /**
     * lazyLoad runs on every check while visible, not just once; isLoad only records that a load
     * happened, so that stopLoad is called when the fragment is hidden after a load.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }
    
    /**
     * 当UI可见的时候工作线程才开始工作
     */
    public abstract void lazyLoad();
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;

    }
    
    /**
     * 当UI不可见的时候工作线程就要停下来了
     */
    protected void stopLoad() {

    }
    
    protected View getContentView() {
        return rootView;
    }
    
    /**
     * Works only after onCreateView, since rootView is null before that.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }
    
    @Override
    public void onClick(View v) {

    }



}
