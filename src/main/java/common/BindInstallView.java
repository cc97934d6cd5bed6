package common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The guide's bind-install offer: a click installs the checked app and tells both listeners. */
public class BindInstallView extends com.quavivik.dsp.views.bindinstall.BindInstallView {

	public interface OnBindInstallClickListener {
		void onBindInstallClick(BindInstallView view);
	}

	public interface BindInstallActionCallback {
		void onBindInstallAction(BindInstallView view);
	}

	private OnBindInstallClickListener clickListener;
	private BindInstallActionCallback actionCallback;

	public BindInstallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnBindInstallClickListener(OnBindInstallClickListener listener) {
		clickListener = listener;
	}

	public void setBIBindInstallActionCallback(BindInstallActionCallback callback) {
		actionCallback = callback;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onBindInstallClick(this);
		}
		onInstallClick();
		if (actionCallback != null) {
			actionCallback.onBindInstallAction(this);
		}
	}
}
