package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseFragment extends Fragment {

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so
     * onVisibleDelayed runs on that thread.
     */
    private Handler handler = new Handler();
    private static final long DELAY_MS = 100L;
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This handles becoming visible after resume, such as a pager swipe. onViewCreated handles
        // a fragment that is already visible when its view is created.
        if (isVisibleToUser && isResumed()) {
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    onVisibleDelayed();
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        if (getUserVisibleHint()) {
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    onVisibleDelayed();
                }
            }, DELAY_MS);
        }
    }

    /**
     * This can be posted more than once while the fragment stays visible, so implementations
     * should tolerate repeated calls.
     */
    protected void onVisibleDelayed() {
    }
}
