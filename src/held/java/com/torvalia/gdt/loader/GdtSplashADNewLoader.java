/*
 * Wraps a GDT SplashAD so that its SDK callbacks reach a PtgAdNative.SplashAdListener and a
 * PtgSplashAd.AdInteractionListener. The constructor creates the SplashAD with an inline listener.
 * fetchAdOnly starts the request once the SplashAD and container exist. When onADLoaded arrives
 * while elapsedRealtime is still below the value it passes, the listener receives a PtgSplashAd
 * wrapper whose load() shows the ad and can move the skip control down; otherwise onTimeout is
 * called. The interaction listener is set through that wrapper and shared by the click, exposure,
 * tick and dismiss callbacks, so events that fire before it is set are dropped.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.filter.GdtSplashAdFilterAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashADNewLoader {

	// 加载广告结果的回调接口
	private final PtgAdNative.SplashAdListener splashAdListener;
	private final ViewGroup adContainer;
	private final AdSlot adSlot;
	/**
	 * Assigned once in the constructor; checkRequirement only tests that it is non-null, and the
	 * PtgSplashAd wrapper uses it for showing, preloading and filtering.
	 */
	private SplashAD splashAD = null;
	/**
	 * Written from SDK tick and dismiss callbacks and read by both; it is set once and never reset,
	 * so onAdTimeOver is raised at most once.
	 */
	private volatile boolean timeOver;
	/**
	 * Null until setSplashInteractionListener on the wrapper is called; every callback checks it
	 * for null at the moment it fires.
	 */
	private PtgSplashAd.AdInteractionListener adInteractionListener;
	private static final String TAG = "GdtSplashNewADLoaderLog";

	public GdtSplashADNewLoader(AdSlot adSlot, ViewGroup adContainer, final PtgAdNative.SplashAdListener listener,
			Activity activity, String posId) {
		this.adSlot = adSlot;
		this.adContainer = adContainer;
		this.splashAdListener = listener;
		this.splashAD = new SplashAD(activity, posId, new SplashADListener() {
			@Override
			public void onADDismissed() {
				// Shares timeOver with the tick handler, so a dismiss after the tick-driven
				// time-over does not report onAdTimeOver again.
				if (timeOver) {
					return;
				}
				timeOver = true;
				if (adInteractionListener != null) {
					adInteractionListener.onAdTimeOver();
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				final AdError error = adError;
				// 把最终加载广告的结果回调到主线程
				MainLooper.runOnUiThread(() -> {
					if (listener != null) {
						AdErrorImpl adErrorImpl;
						int errorCode = error.getErrorCode();
						// SDK codes 5004, 5005 and 5009 are reported as code 10000 with the SDK's
						// message, and any other code passes through unchanged; for example, 5005
						// becomes onError(10000, msg).
						if ((errorCode != 5004 && errorCode != 5005) && errorCode != 5009) {
							adErrorImpl = new AdErrorImpl(error.getErrorCode(), error.getErrorMsg());
						} else {
							adErrorImpl = new AdErrorImpl(10000, error.getErrorMsg());
						}
						listener.onError(adErrorImpl);
					}
				});
			}

			@Override
			public void onADPresent() {
			}

			@Override
			public void onADClicked() {
				if (adInteractionListener != null) {
					adInteractionListener.onAdClicked();
				}
			}

			@Override
			public void onADTick(long l) {
				if (timeOver) {
					return;
				}
				// The first tick with a value of 900 or less marks time over. With ticks of 1900
				// and then 900, the second tick raises onAdTimeOver, and later ticks and the
				// dismiss return early.
				if (l <= 900) {
					timeOver = true;
					if (adInteractionListener != null) {
						adInteractionListener.onAdTimeOver();
					}
				}
			}

			@Override
			public void onADLoaded(long l) {
				// Hands over an ad object only while the current elapsedRealtime is below the
				// value from the SDK; once that value is reached the else branch reports a timeout
				// instead.
				if (SystemClock.elapsedRealtime() < l) {
					// 注意：广告开始曝光时运行的逻辑在回调 onADExposure() 中，不是在这里
					listener.onSplashAdLoad(new PtgSplashAd() {
						// Defaults to an adapter built from this slot and SplashAD.
						// setAdFilterAdapter can replace it, and getAdId then reads from the
						// replacement.
						private AdFilterAdapter mFilterAdapter = new GdtSplashAdFilterAdapter(adSlot, splashAD);
						private String mAdId;

						@Override
						public void load() {
							showAdvert();
						}

						@Override
						public void preload() {
							if (splashAD != null) {
								splashAD.preLoad();
							}
						}

						@Override
						public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
							mFilterAdapter = adFilterAdapter;
						}

						@Override
						public AdFilterAdapter getAdFilterAdapter() {
							return mFilterAdapter;
						}

						@Override
						public String getAdId() {
							// Caches the request id once it is non-empty; while the adapter has no
							// AdInfo or the id is empty, each call asks the adapter again.
							if (TextUtils.isEmpty(mAdId)) {
								AdInfo adInfo = mFilterAdapter.getAdInfo();
								if (adInfo != null) {
									mAdId = adInfo.getRequestId();
								}
							}
							return mAdId;
						}

						@Override
						public String getConsumer() {
							return "gdt";
						}

						@Override
						public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
							// Stored on the outer loader so that the SplashAD callbacks created in
							// the constructor can reach it.
							GdtSplashADNewLoader.this.adInteractionListener = adInteractionListener;
						}

						@Override
						public void setDownloadListener(PtgAppDownloadListener downloadListener) {
						}

						@Override
						public void destroy() {
						}

						@Override
						public int getInteractionType() {
							return -1;
						}
					});
				} else {
					if (listener != null)
						listener.onTimeout();
				}
			}

			@Override
			public void onADExposure() {
				if (adInteractionListener != null) {
					adInteractionListener.onAdShow();
				}
			}
		});
	}

	private boolean checkRequirement() {
		return splashAD != null;
	}

	/**
	 * Finds the container's first child, then that child's second child, and scans its FrameLayout
	 * children for one whose first child is a LinearLayout holding a TextView with the fixed text;
	 * that FrameLayout gets a top margin of dp converted to pixels.
	 */
	private void setSkipTopPadding(ViewGroup parentViewGroup, int dp) {
		if (parentViewGroup != null && parentViewGroup.getChildCount() > 0) {
			View childAt = parentViewGroup.getChildAt(0);
			ViewGroup contentView = (ViewGroup) childAt;
			if (contentView.getChildCount() > 1) {
				ViewGroup adView = (ViewGroup) contentView.getChildAt(1);
				ViewGroup skipView = null;
				int childCount = adView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View traChild = adView.getChildAt(i);
					if (traChild instanceof FrameLayout) {
						FrameLayout fl = (FrameLayout) traChild;
						int frameChildCount = fl.getChildCount();
						if (frameChildCount > 0) {
							View flChild = fl.getChildAt(0);
							if (flChild instanceof LinearLayout) {
								for (int j = 0; j < ((LinearLayout) flChild).getChildCount(); j++) {
									LinearLayout ll = (LinearLayout) fl.getChildAt(0);
									childAt = ll.getChildAt(j);
									if (childAt instanceof TextView) {
										TextView textView = (TextView) childAt;
										String s = "\u8df3\u8fc7";
										if (s.contentEquals(textView.getText())) {
											skipView = fl;
											// The break leaves only the inner loop, so the outer
											// scan continues and a later matching FrameLayout
											// replaces an earlier one.
											break;
										}
									}
								}
							}
						}
					}
				}
				if (skipView != null) {
					ViewGroup.LayoutParams layoutParams = skipView.getLayoutParams();
					if (layoutParams instanceof FrameLayout.LayoutParams) {
						int dip2px = MeasureUtil.dip2px(PtgAdSdk.getContext(), dp);
						// The margin is applied only for a non-negative pixel value, and only when
						// the layout params are FrameLayout params.
						if (dip2px >= 0) {
							((FrameLayout.LayoutParams) layoutParams).topMargin = dip2px;
							skipView.setLayoutParams(layoutParams);
						}
					}
				}
			}
		}
	}

	private boolean showAdvert() {
		if (adContainer != null) {
			// The skip offset is applied after showAd, so the search sees the views that showing
			// put in the container; offsets of zero or less leave the layout as the SDK built it.
			splashAD.showAd(adContainer);
			final int skipButtonOffsetTopDp = adSlot.getSkipButtonOffsetTopDp();
			if (skipButtonOffsetTopDp > 0) {
				setSkipTopPadding(adContainer, skipButtonOffsetTopDp);
			}
			// True only means showAd was called; a null container skips both showing and the
			// offset.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 仅仅拉取广告,无展示
	 */
	public void fetchAdOnly() {
		// 1、检查广告SDK的接入是否是合法的
		boolean requirementCheckResult = this.checkRequirement();
		// Failure is reported as code 50003 and the fetch is skipped.
		if (!requirementCheckResult) { // 广告SDK的接入是不合法的
			if (this.splashAdListener != null) {
				this.splashAdListener
						.onError(new com.torvalia.adsdk.lib.core.model.AdErrorImpl(50003, "Provider\u4e0d\u53ef\u7528"));
			}
			return;
		}
		// 2、检查Container是否有效
		if (this.adContainer == null) {
			if (this.splashAdListener != null) {
				this.splashAdListener.onError(new AdErrorImpl(50000, "not container provide"));
			}
			return;
		}
		// Requests without showing; the result arrives through onADLoaded or onNoAD in the
		// constructor's listener.
		this.splashAD.fetchAdOnly();
	}
}
