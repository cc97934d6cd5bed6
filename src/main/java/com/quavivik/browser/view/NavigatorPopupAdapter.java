/*
 * Turns a list of NavigatorInfo entries into popup rows for BasePopupList. Each row inflates
 * web_popup_list_item and shows the entry's title in its textView, and rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.js.model.NavigatorInfo;

public class NavigatorPopupAdapter extends BasePopupList<NavigatorInfo> {


    /**
     * Sizes the popup to wrap its content in both width and height.
     */
    public NavigatorPopupAdapter(Context context) {
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getItemView(int position, NavigatorInfo data, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null entry the text is left untouched, so a reused row keeps the title it showed
        // before.
        if (null != data) {
            holder.titleView.setText(data.getTitle());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
    }
}
