package common;

import com.quavivik.dict.GuideActivity;

/** Checks the guide's page marker of the page shown. */
public class PageChangeListener implements ScrollLayout.OnChildViewChangedListener {

	private final GuideActivity activity;

	public PageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChildViewChanged(int index) {
		for (int i = 0; i < activity.rb.length; i++) {
			activity.rb[i].setChecked(i == index);
		}
	}
}
