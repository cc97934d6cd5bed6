/*
 * Base fragment that can build its view from annotations and calls onVisibleDelayed 100 ms after
 * it becomes visible to the user. A FragmentLayout annotation on the subclass selects the layout,
 * and ViewId-annotated fields receive the views whose id names they carry before customInitialize
 * sees the layout. The delayed call is scheduled from two paths: setUserVisibleHint while already
 * resumed, and onViewCreated when the hint is already true.
 */
package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import common.FragmentLayout;
import common.ViewId;

public abstract class BaseFragment extends Fragment {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private static final long DELAY_MS = 100L;
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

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

    
    /**
     * A fragment annotated with FragmentLayout gets that layout, its ViewId fields set to the views
     * of those id names, and then customInitialize; other fragments inflate their own views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLayout fragmentLayout = getClass().getAnnotation(FragmentLayout.class);
        if (fragmentLayout == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View layout = inflater.inflate(fragmentLayout.layoutId(), container, false);
        // Only fields declared on the concrete class are scanned, not those of its superclasses.
        for (Field field : getClass().getDeclaredFields()) {
            ViewId viewId = field.getAnnotation(ViewId.class);
            if (viewId != null) {
                int id = getResources().getIdentifier(viewId.value(), "id", requireContext().getPackageName());
                field.setAccessible(true);
                try {
                    // Field.set throws IllegalArgumentException if the field's type cannot hold
                    // the found view; that exception is not caught here.
                    field.set(this, layout.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return customInitialize(layout);
    }

    /**
     * Runs only for annotated fragments; its return value becomes the fragment's view.
     */
    protected View customInitialize(View layout) {
        return layout;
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

    protected void onVisibleDelayed() {
    }
}
