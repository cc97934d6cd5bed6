package common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list with a refresh header: a click on the header starts a refresh, which shows the
 * header until {@link #finishRefresh()}.
 */
public class RefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** True while a refresh runs. */
	public boolean refreshing;
	/** The list's Y position, kept by its owner after each layout. */
	public float headerY;

	private View headerView;
	private OnRefreshListener refreshListener;

	public RefreshExpandableListView(Context context) {
		super(context);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		addHeaderView(headerView, null, false);
		headerView.setVisibility(View.GONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onHeaderClick(View v) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void finishRefresh() {
		refreshing = false;
		resetHeader();
	}

	public void resetHeader() {
		if (headerView != null && !refreshing) {
			headerView.setVisibility(View.GONE);
		}
	}
}
