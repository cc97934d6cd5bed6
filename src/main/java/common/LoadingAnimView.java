package common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinning indicator a page shows while it loads. */
public class LoadingAnimView extends ProgressBar {

	public LoadingAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
