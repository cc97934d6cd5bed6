package com.quavivik.msgbox.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.msgbox.ui.utils.DisplayUtils;
import com.quavivik.msgcenter.ui.R;

/**
 * Footer of the message list, shown while more pages may follow.
 */
public class LoadMoreView extends TextView {

    public LoadMoreView(Context context) {
        super(context);
        int padding = DisplayUtils.dipToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setText(R.string.msgbox_loading);
    }
}
