/*
 * Static helpers that look up a child view once per root view and reuse the result on later calls.
 * The typed variants only narrow the return type of the generic lookup.
 */
package com.quavivik.hsutils;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 以视图 tag 中的 SparseArray 缓存 findViewById 的结果
 */
public class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
    public static <T extends View> T findView(View rootView, int resId) {
        // The root's tag must be unset or already this cache. Any other tag object fails this cast
        // with a ClassCastException.
        SparseArray<View> views = (SparseArray<View>) rootView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            rootView.setTag(views);
        }
        View result = views.get(resId);
        if (result == null) {
            // An id that is not found is stored as null, so it is searched again on the next call.
            result = rootView.findViewById(resId);
            views.put(resId, result);
        }
        // Unchecked cast: if the caller asks for the wrong T, the failure happens at the caller's
        // assignment, not here.
        return (T) result;
    }

    //尽量减少多余转型
    public static TextView findTextView(View rootView, int resId) {
        return findView(rootView, resId);
    }

    public static ImageView findImageView(View rootView, int resId) {
        return findView(rootView, resId);
    }
}
