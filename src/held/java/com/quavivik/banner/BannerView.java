/*
 * Wraps a MunionBannerView in a horizontally centred RelativeLayout and forwards the ad id, click,
 * load, show, close and back-press calls to it. Every constructor runs init first, so the inner
 * view exists before the XML constructors read an ad id from the layout. setAdCode can set or
 * replace that id later.
 */
package com.quavivik.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.appwall.R;
import com.taobao.munion.view.banner.MunionBannerView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

public class BannerView extends RelativeLayout{
	
	private Context mContext;
	/**
	 * Created in init by every constructor, so it is non-null for the rest of the view's life.
	 */
	private MunionBannerView mBannerView;
	
	public interface ClickCallBackListener{
		void onClick();
	}
	
	public BannerView(Context context) {
		super(context);
		init(context);
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		BindUmengCode(context, attrs);
	}
	
	public BannerView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
		BindUmengCode(context, attrs);
	}
	
	private void init(Context context){
		// 初始化
		mContext = context;
		mBannerView = new MunionBannerView(mContext);
		addView(mBannerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(RelativeLayout.CENTER_HORIZONTAL);
	}
	
	/**
	 * 绑定布局文件中的Umeng code
	 * @param context
	 * @param attrs
	 */
	private void BindUmengCode(Context context, AttributeSet attrs){
		// Reads index 0 of the umeng styleable and recycles the array once the string is taken. An
		// unset or empty value leaves the inner view's id untouched.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.umeng);
		String code = typedArray.getString(0);
		typedArray.recycle();
		if (null != code && !code.equals("")) {
			mBannerView.setMunionId(code);
		}
	}
	
	public void setAdCode(String code){
		mBannerView.setMunionId(code);
	}
	
	public void setOnClickCallbackListener(final ClickCallBackListener callbackListener){
		// A null listener is ignored, so any callback set earlier stays attached.
		if (null == callbackListener) {
			return;
		}
		
		mBannerView.setClickCallBackListener(new MraidWebView.ClickCallBackListener() {
			
			@Override
			public void onClick() {
				callbackListener.onClick();
			}
		});
	}
	
	public void loadAD(){
		mBannerView.load();
	}
	
	public void closeAD(){
		mBannerView.close();
	}
	
	public void showAD(){
		mBannerView.show();
	}
	
	/**
	 * 拦截返回
	 * @return	true: 拦截返回事件，打开广告优先关闭；false: 正常返回
	 */
	public boolean onBackPressed(){
		return (mBannerView != null) && mBannerView.onBackPressed();
	}
	
}
