/*
 * Abstract LinearLayout base for ad views: every constructor stores the context, then calls
 * initAttr and then init, so subclasses set up their content during construction. It tracks window
 * attachment in a volatile flag and holds click, show and render listeners for subclasses to
 * notify. Subclasses also supply setAd, startAnimation and destory.
 */
package com.torvalia.ptgapi.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torvalia.adsdk.lib.interf.AdClickListener;
import com.torvalia.adsdk.lib.interf.AdRenderListener;
import com.torvalia.adsdk.lib.interf.AdShowListener;
import com.torvalia.adsdk.lib.model.Ad;

/**
 * 自定义View基类，所有继承实现SDK自定义view逻辑的都需要添加startAnimation(),destory()
 */
public abstract class BaseCustomView extends LinearLayout {
	public Context context;
	/**
	 * 所有View需要包含的基类容器
	 */
	protected View mRoot;
	/**
	 * 开始动画
	 */
	protected abstract void startAnimation();
	/**
	 * 释放信息
	 */
	protected abstract void destory();
	/**
	 * 是否已附加到窗口
	 */
	protected volatile boolean isAttachToWindow;

	protected abstract void init(Context context);

	/**
	 * Runs before init in every constructor. The one-argument constructor passes null attrs and 0,
	 * and the four-argument constructor passes defStyleAttr but not defStyleRes.
	 */
	protected abstract void initAttr(AttributeSet attrs, int i);

	protected abstract void setAd(Ad ad);

	/**
	 * Both hooks run from the base constructor, before any subclass field initializers run, so
	 * fields a subclass assigns in their declarations still hold their defaults (null, 0, false)
	 * inside initAttr and init.
	 */
	public BaseCustomView(Context context) {
		super(context);
		this.context = context;
		initAttr(null, 0);
		init(context);
	}

	public BaseCustomView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttr(attrs, 0);
		init(context);
	}

	public BaseCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initAttr(attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initAttr(attrs, defStyleAttr);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only this method and onDetachedFromWindow write the flag in this class. It is volatile so
		// other threads read the current value.
		isAttachToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before calling super, so code that runs during detaching already
		// sees the view as detached.
		isAttachToWindow = false;
		super.onDetachedFromWindow();
	}

	/**
	 * ***********************广告view交互接口***********************
	 */

	protected AdClickListener adClickListener;
	protected AdShowListener adShowListener;
	protected AdRenderListener adRenderListener;

	/**
	 * The setters store the listener as given, with no null check. Passing null clears it, so
	 * subclasses must check for null before notifying a listener.
	 */
	public void setAdClickListener(AdClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}

	public void setAdRenderListener(AdRenderListener adRenderListener) {
		this.adRenderListener = adRenderListener;
	}

	public void setAdShowListener(AdShowListener adShowListener) {
		this.adShowListener = adShowListener;
	}
}
