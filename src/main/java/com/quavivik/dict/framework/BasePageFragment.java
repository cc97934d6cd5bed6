package com.quavivik.dict.framework;

import androidx.fragment.app.Fragment;

import com.quavivik.dict.framework.bi.JumpUrls;

/**
 * Base of the main screen's tab pages. While a page is shown, its path is the current jump URL
 * (JumpUrls.setJumpUrl), which web pages opened from it get as their referer.
 */
public abstract class BasePageFragment extends Fragment {

    /** The jump URL of this page (JumpUrls). */
    protected abstract String getPath();

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            JumpUrls.setJumpUrl(getPath());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            JumpUrls.setJumpUrl(getPath());
        }
    }
}
