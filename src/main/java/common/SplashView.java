package common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** The welcome screen's picture; a tap on it is handed to its callback. */
public class SplashView extends ImageView implements View.OnClickListener {

	public interface SplashClickCallback {
		void onSplashClick(SplashView view);
	}

	private SplashClickCallback callback;

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setBISplashCallback(SplashClickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onSplashClick(this);
		}
	}
}
