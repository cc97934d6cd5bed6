/*
 * Shows LogEntry items as rows with a coloured source tag and the message text. createView
 * inflates a row and stores its two TextViews in a ViewHolder set as the view's tag. bindView
 * reads that holder back, so it only works on views made by createView; any other view fails the
 * cast.
 */
package com.quavivik.browser.debug;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.framework.adapter.DropDownAdapter;
import com.quavivik.js.model.LogEntry;

import java.util.List;

public class DebugPanelAdapter extends DropDownAdapter<LogEntry> {
    private Context context;

    public DebugPanelAdapter(Context context, List<LogEntry> msgList){
        super(context, msgList);
        this.context = context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.debug_panel_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tagText = (TextView)convertView.findViewById(R.id.tag_text_view);
        holder.contentText = (TextView)convertView.findViewById(R.id.textView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindView(View view, LogEntry item, int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder)view.getTag();
        // level 0 comes from the web page, anything else from the app
        holder.tagText.setText(item.getLevel() == 0 ? "web" : "app");
        // Only colorRes depends on the level: 0 gives red, any other level blue, so level 2 shows
        // "app" on blue.
        Resources resources;
        int colorRes;
        if (item.getLevel() == 0) {
            resources = context.getResources();
            colorRes = R.color.debug_panel_red;
        } else {
            resources = context.getResources();
            colorRes = R.color.debug_panel_blue;
        }
        holder.tagText.setBackgroundColor(resources.getColor(colorRes));
        holder.contentText.setText(item.getMessage());
    }

    /**
     * Caches the looked-up TextViews so that binding a reused row needs no findViewById calls.
     */
    class ViewHolder{
        TextView tagText;
        TextView contentText;
    }
}
