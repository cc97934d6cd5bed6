/*
 * Inflates two fixed layouts, an empty view for the programs center and a loading view, with no
 * parent, so callers must attach them and the root layout parameters are not applied.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.coolbar.R;

public class ViewFactory {

    public static View getProgramsCenterEmptyView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.emptyview_programs_center, null);
        return view;
    }

    public static View getLoadingView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.loading_view, null);
        return view;
    }

}
