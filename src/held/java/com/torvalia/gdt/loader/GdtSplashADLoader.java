/*
 * Wraps a third-party splash ad as a PtgSplashAd and translates its callbacks. There are two ways
 * to start: fetchAdOnly fetches without showing, and a later load() shows through show() once
 * onADLoaded has set loadFlag; with nothing fetched, load() calls fetchAndShow, which fetches and
 * displays in adContainer at once. onADLoaded checks the ad's expiry and hands an anonymous
 * PtgSplashAd to the load listener. Its setSplashInteractionListener stores the interaction
 * listener, while the outer class's own setter does nothing. The volatile flags shared across
 * callbacks decide between skip and time-over on dismiss, guard the time-over report, and replay a
 * show event that arrived before a listener was set.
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
import com.torvalia.adsdk.lib.provider.AdInteractionListenerProvider;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.filter.GdtSplashAdFilterAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashADLoader implements SplashADListener, PtgSplashAd {

    private final SplashAD splashAD;
    private final AdSlot adSlot;
    private final ViewGroup adContainer;
    private final PtgAdNative.SplashAdListener listener;
    /**
     * Assigned only by the loaded ad's setSplashInteractionListener; every callback checks it for
     * null.
     */
    private AdInteractionListener adInteractionListener;
    /**
     * True only when onADLoaded received an unexpired ad; show() refuses to display without it.
     */
    private volatile boolean loadFlag;
    /**
     * fetchFlag marks that a fetch was requested and showFlag that display has started; load()
     * chooses its action from this pair.
     */
    private volatile boolean fetchFlag;
    private volatile boolean showFlag;
    /**
     * -1 means no tick has arrived yet; the first onADTick records the uptime and the remaining
     * countdown, which onADDismissed compares against.
     */
    private volatile long startCountDownTime = -1;
    private volatile long countDownTime = -1;
    /**
     * Set once time-over or skip has been reported, so the tick and unclicked-dismiss paths do not
     * report time-over twice.
     */
    private volatile boolean hasCallFinishAd = false;
    private volatile boolean needCallShow = false;   //是否需要手动回调show
    /**
     * Set on click and cleared on every dismiss, so a dismiss that follows a click reports
     * time-over, not skip.
     */
    private volatile boolean hasCallClicked = false;

    public GdtSplashADLoader(AdSlot adSlot, ViewGroup container, PtgAdNative.SplashAdListener listener, Activity activity, String posId) {
        this.adSlot = adSlot;
        this.adContainer = container;
        this.listener = listener;
        splashAD = new SplashAD(activity, posId, this);
    }

    /**
     * Walks a fixed view path: the container's first child, then that child's second child, then
     * each FrameLayout whose first child is a LinearLayout holding a TextView with the compared
     * text. The match's top margin is set to offsetDp converted to pixels, and any level that does
     * not match leaves the layout unchanged.
     */
    private void setSkipTopPadding(ViewGroup container, int offsetDp) {
        if (container != null && container.getChildCount() > 0) {
            // 获得的这个container就是用户的adContainer
            // 然后拿到它的所有子控件，一次遍历
            ViewGroup parentRoot = (ViewGroup) container.getChildAt(0);
            if (parentRoot.getChildCount() > 1) {
                ViewGroup parent = (ViewGroup) parentRoot.getChildAt(1);
                View skipLayout = null;
                int count = parent.getChildCount();
                // 查找包含“跳过”文字的FrameLayout，作为跳过按钮的容器
                for (int i = 0; i < count; i++) {
                    View temps = parent.getChildAt(i);
                    if (temps instanceof FrameLayout) {
                        FrameLayout fyout = (FrameLayout) temps;
                        if (fyout.getChildCount() > 0) {
                            View linyout = fyout.getChildAt(0);
                            if (linyout instanceof LinearLayout) {
                                LinearLayout tempsll = (LinearLayout) linyout;
                                int tempsllCount = tempsll.getChildCount();
                                for (int t = 0; t < tempsllCount; t++) {
                                    View tempst = tempsll.getChildAt(t);
                                    if (tempst instanceof TextView) {
                                        TextView tx = (TextView) tempst;
                                        // The break ends only the inner loop, so the outer loop
                                        // keeps scanning and a later matching FrameLayout replaces
                                        // an earlier one.
                                        if ("\u8df3\u8fc7".contentEquals(tx.getText())) {
                                            skipLayout = fyout;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                if (skipLayout != null) {
                    ViewGroup.LayoutParams vpParams = skipLayout.getLayoutParams();
                    if (vpParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) vpParams;
                        // A negative pixel result returns without touching the layout.
                        int skipTrueOffset = MeasureUtil.dip2px(PtgAdSdk.getContext(), offsetDp);
                        if (skipTrueOffset < 0) {
                            return;
                        }
                        flParams.topMargin = skipTrueOffset;
                        // Reassigning the params makes the view request a new layout with the new
                        // margin.
                        skipLayout.setLayoutParams(flParams);
                    }
                }
            }

        }
    }

    private boolean show() {
        ViewGroup container;
        // The slot's original container is used only while it is attached to a parent; otherwise
        // the container given to the constructor is used.
        if (adSlot.getOriginalAdContainer() != null && adSlot.getOriginalAdContainer().getParent() != null) {
            container = adSlot.getOriginalAdContainer();
        } else {
            container = adContainer;
        }

        if (container == null) {
            return false;
        }
        // True is returned only when the ad has loaded and was shown, and load() then sets
        // showFlag.
        if (loadFlag) {
            splashAD.showAd(container);
            // Runs after showAd, so it searches the container as showAd left it; an offset of zero
            // or less skips it.
            if (adSlot.getSkipButtonOffsetTopDp() > 0) {
                setSkipTopPadding(container, adSlot.getSkipButtonOffsetTopDp());
            }
            return true;
        }
        return false;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adapter) {

    }

    @Override
    public void destroy() {
    }

    /**
     * 拉取广告，仅加载广告
     */
    public void fetchAdOnly() {
        // Sets only fetchFlag, so a later load() displays through show() instead of fetching
        // again.
        splashAD.fetchAdOnly();
        fetchFlag = true;
    }

    /**
     * 拉取并展示广告
     */
    public void fetchAndShow() {
        // Displays in adContainer directly, not in the slot's original container that show()
        // prefers.
        splashAD.fetchAndShowIn(adContainer);
        showFlag = true;
        fetchFlag = true;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getConsumer() {
        return "gdt";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {

    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {

    }

    @Override
    public void preload() {
        splashAD.preLoad();
    }

    @Override
    public void load() {
        // showFlag is set only when show() succeeds, so a load() before the ad arrives can be
        // retried; once showFlag is true, load() does nothing.
        if (fetchFlag && !showFlag) {
            if (show()) {
                showFlag = true;
            }
        } else if (!fetchFlag && !showFlag) {
            fetchAndShow();
        }
    }

    @Override
    public void onADClicked() {
        if (adInteractionListener != null) {
            hasCallClicked = true;
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onADDismissed() {
        // Example: first tick at uptime 100,000 with a 5,000 ms countdown. A dismiss at 102,000
        // gives 2,000 < 5,000, so onAdSkip. A dismiss at 105,200 reports time-over unless a tick
        // already did. With no tick, both values are -1, so the time-over branch runs.
        if (adInteractionListener != null) {
            if (!hasCallClicked) {
                long curTime = SystemClock.uptimeMillis();
                if (curTime - startCountDownTime < countDownTime) {  // skip点击
                    hasCallFinishAd = true;
                    adInteractionListener.onAdSkip();
                } else {   // 到时间了
                    if (!hasCallFinishAd) {
                        hasCallFinishAd = true;
                        adInteractionListener.onAdTimeOver();
                    }
                }
            } else {
                // After a click, time-over is reported even if hasCallFinishAd is already set.
                adInteractionListener.onAdTimeOver();
            }
        }
        // Cleared even when no listener is set, so the next dismiss starts unclicked.
        hasCallClicked = false;
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long l) {
        // The loaded value is treated as an expiry time on the elapsedRealtime clock; the ad is
        // handed out only before that time, and otherwise loadFlag is cleared and onTimeout is
        // called.
        long curTime = SystemClock.elapsedRealtime();
        if (curTime < l) {
            PtgSplashAd ptgSplashAd = new PtgSplashAd() {
                private AdFilterAdapter mFilterAdapter = new GdtSplashAdFilterAdapter(adSlot, splashAD);
                private String mAdId;

                @Override
                public String getAdId() {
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
                public int getInteractionType() {
                    return 1;
                }

                @Override
                public AdFilterAdapter getAdFilterAdapter() {
                    return mFilterAdapter;
                }

                @Override
                public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                    if (adFilterAdapter != null) {
                        this.mFilterAdapter = adFilterAdapter;
                    }
                }

                @Override
                public void setSplashInteractionListener(AdInteractionListener interactionListener) {
                    adInteractionListener = interactionListener;
                    // Replays a show that onADPresent flagged. A plain listener, or a delegate
                    // with a non-null original, gets onAdShow once and clears the flag; a delegate
                    // without an original leaves the flag set for the next call.
                    if (needCallShow && interactionListener != null) {
                        AdInteractionListener temp = null;
                        if (interactionListener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) {
                            AdInteractionListenerProvider.SplashAdInteractionListenerDelegate delegate = (AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) interactionListener;
                            if (delegate.getOriginalListener() != null) {
                                temp = delegate.getOriginalListener();
                            }
                        } else {
                            temp = interactionListener;
                        }
                        if (temp != null) {
                            needCallShow = false;
                            adInteractionListener.onAdShow();
                        }
                    }
                }

                @Override
                public void setDownloadListener(PtgAppDownloadListener appDownloadListener) {

                }

                @Override
                public void preload() {
                    splashAD.preLoad();
                }

                @Override
                public void load() {
                    // Delegates to the outer load so the fetch, show and load flags stay shared
                    // with the loader.
                    GdtSplashADLoader.this.load();
                }

                @Override
                public void destroy() {

                }
            };

            // loadFlag is set before the listener runs, so a listener that calls load() at once
            // can show the ad.
            loadFlag = true;
            listener.onSplashAdLoad(ptgSplashAd);
        } else {
            loadFlag = false;
            listener.onTimeout();
        }
    }

    @Override
    public void onADPresent() {
        // Forwards to any current listener, including a delegate that has no original listener.
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
        // Marks the show for a later replay when there is no interaction listener, or when it is a
        // delegate with no original listener.
        if (adInteractionListener == null || (adInteractionListener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate && ((AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) adInteractionListener).getOriginalListener() == null)) {
            needCallShow = true;
        }
    }

    @Override
    public void onADTick(long l) {
        // Only the first tick fixes the countdown reference; later ticks leave it unchanged.
        if (startCountDownTime < 0) {   // 没有设置
            startCountDownTime = SystemClock.uptimeMillis();
            countDownTime = l;
        }
        if (!hasCallFinishAd) {
            // A tick at zero or below reports time-over once, but only with a listener set;
            // without one the flag stays false and the dismiss can still report.
            if (l <= 0) {   // 到时间了
                if (adInteractionListener != null) {
                    hasCallFinishAd = true;
                    adInteractionListener.onAdTimeOver();
                }
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Posts to the main thread and maps 5004, 5005 and 5009 to 10000, the same way the reward
        // loader's onError does.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                int errCode = adError.getErrorCode();
                switch (errCode) {
                    case 5004:
                    case 5005:
                    case 5009:
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                        break;
                    default:
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
    }
}
