/*
 * A bottom-anchored dialog that hosts a SharePanelView. Every public constructor chains to the
 * four-argument one, which inflates the layout, passes the config and model to the panel, and
 * makes the panel's cancel action dismiss the dialog. show() places the window at the bottom,
 * stretches it to the full display width, and applies panelHeight when it is positive. A static
 * flag lets only one panel show at a time, and it is cleared when the dialog is cancelled,
 * dismissed or detached.
 */
package com.quavivik.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;

public class SharePanelDialog extends Dialog {

	/**
	 * Static, so it is shared by all instances. While any panel is showing, show() on another
	 * instance does nothing. It is reset in cancel(), dismiss() and when the window is detached.
	 */
	private static boolean showing = false;

	/**
	 * Zero by default, which leaves the height from the style and layout unchanged; it only takes
	 * effect if set before show.
	 */
	private int panelHeight;
	private SharePanelView panel;

	public SharePanelDialog(Activity context) {
		this(context, null);
	}

	/**
	 * Builds a panel with a null model and a null config; refreshPanel can supply the model later.
	 */
	protected SharePanelDialog(Activity context, int theme) {
		this(context, theme, null, null);
	}

	protected SharePanelDialog(Activity context, int style, ShareModel shareModel, ShareConfig shareConfig) {
		super(context, style);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The layout must be set before findViewById, or panel would be null and the calls below
		// would throw.
		setContentView(R.layout.share_panel_dialog);
		panel = (SharePanelView) findViewById(R.id.share_panel_dialog);
		panel.setShareConfig(shareConfig);
		panel.setShareData(context, shareModel);

		// Closing the panel from inside goes through dismiss, so the static showing flag is
		// cleared as well.
		panel.setOnCancelListener(new SharePanelView.CancelListener() {
			@Override
			public void onCancel() {
				SharePanelDialog.this.dismiss();
			}
		});
	}

	public SharePanelDialog(Activity context, ShareModel model) {
		this(context, model, null);
	}

	public SharePanelDialog(Activity context, ShareModel model, ShareConfig shareConfig) {
		this(context, R.style.DialogPanel, model, shareConfig);
	}

	public void setPanelHeight(int panelHeight) {
		this.panelHeight = panelHeight;
	}

	/**
	 * 更新分享面板内容
	 * @param shareModel
	 */
	public void refreshPanel(Activity activity, ShareModel shareModel) {
		// Reuses the same view with a new model, without rebuilding the dialog.
		panel.setShareData(activity, shareModel);
	}

	@Override
	public void cancel() {
		super.cancel();
		showing = false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		showing = false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		showing = false;
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		panel.setShareTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence titleCharSequence) {
		super.setTitle(titleCharSequence);
		panel.setShareTitle(titleCharSequence);
	}

	@Override
	public void show() {
		if (showing) {
			return;
		}

		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.DialogPanelAnimation);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Uses the system display metrics, so the window spans the full screen width in
			// pixels, for example 1080 on a display 1080 pixels wide.
			lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
			if (panelHeight > 0) {
				lp.height = panelHeight;
			}
			dialogWindow.setAttributes(lp);
		}
		super.show();
		// Set only after super.show has returned, so a failed show leaves the flag false.
		showing = true;
	}

}
