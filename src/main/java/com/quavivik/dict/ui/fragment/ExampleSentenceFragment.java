/*
 * Returns the host WordHostActivity's scroll container as this fragment's view, sized to match its
 * parent and padded 15 dp on the left, top and right, with no bottom padding; newInstance stores
 * the word parcel under "word".
 */
package com.quavivik.dict.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.framework.fragment.BaseFragment;
import com.quavivik.msgbox.ui.utils.DisplayUtils;
import o.ScrollContainerView;
import o.WordHostActivity;
import o.WordParcel;

public class ExampleSentenceFragment extends BaseFragment {

    public static ExampleSentenceFragment newInstance(WordParcel parcel) {

        ExampleSentenceFragment fragment = new ExampleSentenceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("word", parcel);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException if any other activity hosts this fragment.
        WordHostActivity activity = (WordHostActivity) getActivity();

        ScrollContainerView containerView = activity.getScrollContainer();

        containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int padding = DisplayUtils.dipToPx(activity, 15);

        containerView.setPadding(padding, padding, padding, 0);

        return containerView;
    }
}
