/*
 * Reports page start and end to PageStatistics on resume and pause, naming the page by the
 * concrete subclass's class name. It also schedules the subclass's onLoadData 100 ms later on two
 * paths: when setUserVisibleHint turns the hint on for an already-resumed fragment, and when a
 * view is created while the hint is already on. Both paths post to the same Handler.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import common.PageStatistics;

/**
 *
 * 页面统计的统一处理类
 */
public abstract class HSBaseFragment extends Fragment
{
    private static final long DELAY_MILLIS = 100;
    /**
     * Created without an explicit looper, so it uses the looper of the thread constructing the
     * fragment, and delayed loads run on that thread.
     */
    private Handler handler = new Handler();

    public HSBaseFragment()
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed leaves a hint that is set before the fragment resumes to the check
        // in onViewCreated.
        if (isVisibleToUser && isResumed())
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onLoadData();
                }
            }, DELAY_MILLIS);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        reportPageStart();
    }

    protected void reportPageStart()
    {
        PageStatistics.getInstance().onPageStart(getActivity(), this.getClass().getName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        reportPageEnd();
    }

    protected void reportPageEnd()
    {
        PageStatistics.getInstance().onPageEnd(getActivity(), this.getClass().getName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint())
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onLoadData();
                }
            }, DELAY_MILLIS);
        }
    }

    /**
     * Called on the handler's thread once for each scheduled post, so a subclass may see it more
     * than once.
     */
    public abstract void onLoadData();
}
