package o;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The section titles of the older word detail screen's quick navigation list: each row is tagged
 * with its title, and the selected row is drawn highlighted.
 */
public class NavigationAdapter extends ArrayAdapter<String> {

    private int selectedPosition;

    public NavigationAdapter(Context context, List<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTag(getItem(position));
        boolean selected = position == selectedPosition;
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(selected ? 0xFF1E88E5 : Color.WHITE);
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
