/*
 * Feeds LanguageSummary names to a wheel: getItem turns an index into a name, and indexOf turns a
 * name back into its index.
 */
package com.quavivik.dict.ui.adapter;

import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.ui.widget.wheelview.WheelAdapter;

import java.util.List;

/**
 * 语言切换选择adapter
 *
 */
public class LanguageWheelAdapter implements WheelAdapter {
    private List<LanguageSummary> items;


    public LanguageWheelAdapter(List<LanguageSummary> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int indexOf(String text) {
        // Returns the first index whose name equals text exactly, or -1 when the list is null or
        // nothing matches.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getName().equals(text)) return i;
            }
        }
        return -1;
    }

    @Override
    public String getItem(int index) {
        // A null list yields "" for any index.
        return items == null ? "" : items.get(index).getName();
    }
}
