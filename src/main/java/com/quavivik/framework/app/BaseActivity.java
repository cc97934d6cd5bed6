package com.quavivik.framework.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * The click interval.
	 */
	private static final int CLICK_INTERVAL_MS = 1000;

	/**
	 * The last click time.
	 */
	private long lastClickTime = 0;

	/**
	 * The content container.
	 */
	private ViewGroup contentContainer;

	/**
	 * The title bar.
	 */
	private TitleBar titleBar;

	/**
	 * The content view.
	 */
	private View contentView;

	/**
	 * The Class TitleBar.
	 */
	public class TitleBar {
		private View rootView;
		private View loadingView;
		private ImageView leftIcon;
		private ImageView rightIcon;
		private ImageView extraIcon;
		private TextView messageText;
		private TextView titleText;
		private ViewGroup container;
		private View bodyView;

		public TitleBar(View rootView, ViewGroup container,
				ImageView leftButton, ImageView rightButton,
				ImageView leftIcon, 
				TextView messageText, TextView titleText, View bodyView,
				View loadingView) {
			this.rootView = rootView;
			this.container = container;
			this.leftIcon = leftButton;
			this.rightIcon = rightButton;
			this.extraIcon = leftIcon;
			this.messageText = messageText;
			this.titleText = titleText;
			this.bodyView = bodyView;
			this.loadingView = loadingView;
			if (this.rootView == null || this.container == null
					|| this.leftIcon == null || this.rightIcon == null
					 || this.messageText == null
					|| this.bodyView == null || this.loadingView == null
					|| this.titleText == null) {
				throw new NullPointerException(
						"one of the children in actionbar is null");
			}
		}

		public View getRootView() {
			return rootView;
		}

		public View getLoadingView() {
			return loadingView;
		}

		public ImageView getRightIcon() {
			return rightIcon;
		}

		public TextView getMessageText() {
			return messageText;
		}

		public ImageView getLeftIcon() {
			return leftIcon;
		}

		public View getBodyView() {
			return bodyView;
		}

		public ViewGroup getContainer() {
			return container;
		}

		public ImageView getExtraIcon() {
			return extraIcon;
		}

		public TextView getTitleText() {
			return titleText;
		}

		public void setBodyView(View bodyView) {
			this.bodyView = bodyView;
		}
	}

	/**
	 * Gets the title bar.
	 * 
	 * @return the title bar
	 */
	public TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * Creates the title bar.
	 * 
	 * @return the title bar
	 */
	protected abstract TitleBar createTitleBar();

	/**
	 * Creates the content container.
	 * 
	 * @return the view group
	 */
	protected abstract ViewGroup createContentContainer();

	/**
	 * Gets the layout resource id.
	 * 
	 * @return the layout resource id
	 */
	protected abstract int getLayoutResId();

	/**
	 * On back click.
	 */
	protected void onBackClick() {

	}

	/**
	 * On right click.
	 */
	protected void onRightClick() {

	}

	/**
	 * On double click.
	 */
	protected void onDoubleClick() {

	}

	/**
	 * Sets the loading visible.
	 *
	 * @param visible the new loading visible
	 */
	protected void setLoadingVisible(boolean visible) {
		titleBar.getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
		titleBar.getLoadingView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show error icon.
	 *
	 * @param reesId the rees id
	 */
	protected void showErrorIcon(int reesId) {
		titleBar.getMessageText().setVisibility(View.INVISIBLE);
		titleBar.getRightIcon().setVisibility(View.VISIBLE);
		titleBar.getRightIcon().setImageResource(reesId);
	}

	/**
	 * Show error icon drawable.
	 *
	 * @param drawable the drawable
	 */
	protected void showErrorIconDrawable(Drawable drawable) {
		titleBar.getMessageText().setVisibility(View.INVISIBLE);
		titleBar.getRightIcon().setVisibility(View.VISIBLE);
		titleBar.getRightIcon().setImageDrawable(drawable);
	}

	/**
	 * Show error text.
	 *
	 * @param reesId the rees id
	 */
	protected void showErrorText(int reesId) {
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getMessageText().setVisibility(View.VISIBLE);
		titleBar.getMessageText().setText(reesId);
	}

	/**
	 * Show error text colored.
	 *
	 * @param message the message
	 * @param colorId the color id
	 */
	protected void showErrorTextColored(int message, int colorId) {
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getMessageText().setVisibility(View.VISIBLE);
		titleBar.getMessageText().setText(message);
		titleBar.getMessageText().setTextColor(getResources().getColor(colorId));
	}

	/**
	 * Show error message.
	 *
	 * @param message the message
	 */
	protected void showErrorMessage(CharSequence message) {
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getMessageText().setVisibility(View.VISIBLE);
		titleBar.getMessageText().setText(message);
	}

	/**
	 * Sets the right icon.
	 *
	 * @param resId the new right icon
	 */
	protected void setRightIcon(int resId) {
		titleBar.getLeftIcon().setImageResource(resId);
	}

	/**
	 * Sets the right icon drawable.
	 *
	 * @param drawable the new right icon drawable
	 */
	protected void setRightIconDrawable(Drawable drawable) {
		titleBar.getLeftIcon().setImageDrawable(drawable);
	}

	/**
	 * Sets the right icon visible.
	 *
	 * @param visible the new right icon visible
	 */
	protected void setRightIconVisible(boolean visible) {
		titleBar.getLeftIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
		titleBar.getBodyView().setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the right text visible.
	 *
	 * @param visible the new right text visible
	 */
	protected void setRightTextVisible(boolean visible) {
		titleBar.getMessageText().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the content body.
	 * 
	 * @param bodyView
	 *            the new content body
	 */
	protected void setContentBody(View bodyView) {
		titleBar.getContainer().removeAllViews();
		titleBar.getContainer().addView(bodyView);
	}

	/**
	 * Sets the left icon.
	 * 
	 * @param drawble
	 *            the new left icon
	 */
	protected void setLeftIcon(int drawble) {
		titleBar.getExtraIcon().setVisibility(View.VISIBLE);
		titleBar.getExtraIcon().setImageResource(drawble);
	}

	/**
	 * Sets the left icon.
	 * 
	 * @param drawable
	 *            the new left icon
	 */
	protected void setLeftIconDrawable(Drawable drawable) {
		titleBar.getExtraIcon().setVisibility(View.VISIBLE);
		titleBar.getExtraIcon().setImageDrawable(drawable);
	}

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableTitleWindow();
		setContentView(getLayoutResId());
		contentContainer = createContentContainer();
		titleBar = createTitleBar();
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getMessageText().setVisibility(View.INVISIBLE);

		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		};

		View.OnClickListener rightClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightClick();
			}

		};

		View.OnClickListener doubleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastClickTime > CLICK_INTERVAL_MS) {
					lastClickTime = curTime;
				} else {
					onDoubleClick();
				}
			}
		};

		titleBar.getRightIcon().setOnClickListener(backClickListener);
		titleBar.getExtraIcon().setOnClickListener(rightClickListener);
		titleBar.getRootView().setOnClickListener(doubleClickListener);
		titleBar.getMessageText().setOnClickListener(backClickListener);

		titleBar.getLeftIcon().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
	}

	/**
	 * On pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the content view.
	 * 
	 * @param layoutResID
	 *            the new content view
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(contentView);
		} else {
			contentContainer
					.addView(getLayoutInflater().inflate(layoutResID, null));
		}

	}

	/**
	 * Sets the content view.
	 * 
	 * @param view
	 *            the new content view
	 */
	@Override
	public void setContentView(View view) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(view);
		} else {
			contentContainer.addView(view);
		}

	}

	/**
	 * Sets the content view.
	 * 
	 * @param view
	 *            the view
	 * @param params
	 *            the params
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(view, params);
		} else {
			contentContainer.addView(view, params);
		}

	}

	/**
	 * Sets the title.
	 * 
	 * @param titleId
	 *            the new title
	 */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		titleBar.getTitleText().setText(titleId);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleBar.getTitleText().setText(title);
	}

	/**
	 * Disable title window.
	 */
	protected void disableTitleWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Gets the content id.
	 * 
	 * @return the content id
	 */
	protected int getContentId() {
		return titleBar.getRootView().getId();
	}

	/**
	 * Gets the container id.
	 * 
	 * @return the container id
	 */
	protected int getContainerId() {
		return contentContainer.getId();
	}
}
