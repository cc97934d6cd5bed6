package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Glossary groups and their words. Each group view carries its group position as an Integer tag.
 * List type 0 shows the group names, type 1 also the number of words in each group.
 */
public class GlossaryExpandableAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList<GlossaryGroup> groups;
	private RefreshExpandableListView listView;
	private int listType = 0;

	public GlossaryExpandableAdapter(Context context, ArrayList<GlossaryGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/** The list whose groups stay expanded when the data changes. */
	public void bindListView(RefreshExpandableListView listView) {
		this.listView = listView;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listView != null) {
			for (int i = 0; i < getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView)convertView : newText(true);
		GlossaryGroup group = groups.get(groupPosition);
		view.setText(listType == 1 ? group.getGroupName() + " (" + group.getChildren().size() + ")" : group.getGroupName());
		view.setTag(groupPosition);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView)convertView : newText(false);
		view.setText((String)getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView newText(boolean group) {
		TextView view = new TextView(context);
		int padding = (int)(context.getResources().getDisplayMetrics().density * (group ? 12 : 8));
		view.setPadding(padding * 2, padding, padding, padding);
		view.setTextSize(group ? 18 : 16);
		return view;
	}
}
