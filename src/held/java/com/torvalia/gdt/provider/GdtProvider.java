/*
 * Connects the GDT ad SDK to the PtgAdNative provider interface. Every load method first runs
 * checkInitConditionsFail to require a global context and a GDT app id, then checkInit to start
 * the SDK if needed. It then builds a GDT request itself, hands off to a loader class, or reports
 * that the format is unsupported. The four custom formats share GdtCustomAdLoader and wrap each
 * returned NativeUnifiedADData in a Ptg ad object. The first wrapper goes to the listener and the
 * others become its ad cache. The class keeps no instance state, and the only shared values are
 * its constants.
 */
package com.torvalia.gdt.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.AdSlotHolder;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.gdt.common.GdtAdapterHelper;
import com.torvalia.gdt.component.PtgGdtBrandCardView;
import com.torvalia.gdt.component.PtgGdtFlipMarqueeView;
import com.torvalia.gdt.component.PtgGdtScrollMarqueeView;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.torvalia.gdt.loader.GdtBannerExpressAdLoader;
import com.torvalia.gdt.loader.GdtCustomAdLoader;
import com.torvalia.gdt.loader.GdtInteractionAdLoader;
import com.torvalia.gdt.loader.GdtNativeADUnifiedLoader;
import com.torvalia.gdt.loader.GdtNativeExpressADLoader;
import com.torvalia.gdt.loader.GdtRewardVideoADLoader;
import com.torvalia.gdt.loader.GdtSplashADNewLoader;
import com.torvalia.gdt.model.PtgBrandCardAd;
import com.torvalia.gdt.model.PtgFlipMarqueeTextAd;
import com.torvalia.gdt.model.PtgGdtRenderInteractiveAd;
import com.torvalia.gdt.model.PtgScrollMarqueeTextAd;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtProvider implements PtgAdNative {
    /**
     * Package-private provider key that getName returns.
     */
    static final String providerName = "gdt";
    /**
     * These two bounds are passed to setMinVideoDuration and setMaxVideoDuration in both
     * loadAutoRenderAd and loadNativeExpressAd.
     */
    public static final int MIN_VIDEO_DURATION = 5;
    public static final int MAX_VIDEO_DURATION = 60;

    @Override
    public String getName() {
        return providerName;
    }

    /**
     * 做Provider的初始化
     */
    @Override
    public void init(final Context context) {
        // The null listener means a missing context or app id ends init silently, with no error
        // reported.
        if (checkInitConditionsFail(null)) {
            return;
        }
        String appId = PtgAdSdk.getConfig().getGdtAppId();
        try {
            // A null argument context or an SDK that is already initialized skips GDTAdSdk.init,
            // so repeated calls do nothing.
            if (context != null) {
                if (!GDTADManager.getInstance().isInitialized()) {
                    GDTAdSdk.init(context, appId);
                    Logger.d("init GdtProvider");
                }
            }
        } catch (Exception e) {
            // The failure is only logged; checkInit will try the same initialization again on the
            // next load call.
            Logger.e("GdtProvider 初始化失败 " + e.getMessage());
        }
    }

    /**
     * 检测初始化条件是否成功
     *
     * @return true:不成功 false:成功
     */
    private boolean checkInit(final com.torvalia.adsdk.lib.interf.Error listener) {
        // Starts the SDK lazily with the global context and configured app id, so a load can
        // succeed even if init was never called or failed. If isInitialized is still false after
        // the call, error 50006 is reported and true is returned, which makes the caller return
        // early.
        try {
            if (!GDTADManager.getInstance().isInitialized()) {
                GDTAdSdk.init(PtgAdSdk.getContext(), PtgAdSdk.getConfig().getGdtAppId());
                if (GDTADManager.getInstance().isInitialized()) {
                    Logger.d("init GdtProvider");
                } else {
                    listener.onError(new AdErrorImpl(50006, "未配置GdtProvider"));
                    return true;
                }
            }
        } catch (Throwable e) {
            // Any Throwable thrown by init or by the state check counts as failure, reported to
            // the listener as 50006 with the message when a listener is given.
            Logger.e("GdtProvider 初始化失败 " + e.getMessage());
            if (listener != null) {
                listener.onError(new AdErrorImpl(50006, "GdtProvider 初始化失败 " + e.getMessage()));
            }
            return true;
        }
        return false;
    }

    /**
     * 检测初始化条件是否成功
     *
     * @return true:不成功 false:成功
     */
    private boolean checkInitConditionsFail(final com.torvalia.adsdk.lib.interf.Error listener) {
        // Checks the SDK's global context, not the one passed to a load method, because checkInit
        // initializes with that global context.
        Context context = PtgAdSdk.getContext();
        // A null context or an empty app id both fail with 50006. The caller must then stop before
        // checkInit, which would otherwise call GDTAdSdk.init with those values.
        if (context == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getGdtAppId())) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50006, "GdtAppId 未初始化"));
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the unified native request directly, without a loader class; GdtNativeADUnifiedLoader
     * receives the SDK callbacks and forwards results to the listener.
     */
    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener) {
        // The order matters: the cheap configuration check runs first, and SDK initialization is
        // attempted only once it passes.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取原生自渲染广告
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, adSlot.getCodeId(), new GdtNativeADUnifiedLoader(context, adSlot.getClickView(), listener));
        //设置视频view容器
        nativeUnifiedAD.setVideoADContainerRender(1);
        //设置应用下载二次确认，允许移动网络直接下载时不确认
        nativeUnifiedAD.setDownAPPConfirmPolicy(PtgAdSdk.getConfig().isAllowDirectDownloadOverMobileNetwork()
                ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
        // Without autoplay on the slot no play policy is set, so the SDK's own default applies.
        if (adSlot.isAutoPlay()) {
            // 自动播放
            nativeUnifiedAD.setVideoPlayPolicy(1);
        }
        nativeUnifiedAD.setMinVideoDuration(MIN_VIDEO_DURATION);
        nativeUnifiedAD.setMaxVideoDuration(MAX_VIDEO_DURATION);
        // Asks for a single ad.
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot adSlot, NativeExpressAdListener listener) {
        // GdtBannerExpressAdLoader builds and sends the request; this method only gates it on
        // initialization.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取原生模板banner广告
        new GdtBannerExpressAdLoader(activity, adSlot, listener).loadAD();
    }


    /**
     * The init checks still run first, so a configuration or init failure shows up as 50006 rather
     * than the unsupported code 50012.
     */
    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot adSlot, InteractiveActivityAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;
        // The unsupported error is sent only when a listener exists; otherwise the call does
        // nothing.
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Gdt does not support LuckPage "));
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot adSlot, InteractionExpressAdListener listener) {
        // The interstitial request is delegated to GdtInteractionAdLoader after the init checks.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取插屏广告
        new GdtInteractionAdLoader(activity, adSlot, listener).loadAD();
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener) {
        // The express view size is derived from the slot's accepted size before the request is
        // built.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取原生模板信息流广告
        float width = adSlot.getExpressViewAcceptedWidth();
        float height = adSlot.getExpressViewAcceptedHeight();
        // The width check converts dp to pixels with the caller's context but compares against the
        // global context's screen width. Example: 360 dp at density 3 gives 1080 px; on a 1080 px
        // wide screen that is not less, so width becomes -1. At 300 dp, 900 px is less and 300 is
        // kept.
        int w = GdtAdapterHelper.dip2px(context, width);
        DisplayMetrics displayMetrics = PtgAdSdk.getContext().getResources().getDisplayMetrics();
        // -1: 全屏宽度, -2: 自适应高度
        width = w < displayMetrics.widthPixels ? width : -1;
        // Any height of zero or below becomes -2, and a positive height passes through unchanged.
        height = height <= 0 ? -2 : height;
        // The float sizes are truncated to int for ADSize. The cache hooks given to
        // GdtNativeExpressADLoader are left empty, so no work happens before or after a cached ad
        // loads.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize((int) width, (int) height), adSlot.getCodeId(), new GdtNativeExpressADLoader(context, adSlot, new AdLoadCallback<PtgNativeExpressAd>() {
            @Override
            public void onAfterLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd ptgNativeExpressAd) {

            }

            @Override
            public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd ptgNativeExpressAd) {

            }
        }, listener));
        //设置应用下载二次确认，允许移动网络直接下载时不确认
        nativeExpressAD.setDownAPPConfirmPolicy(PtgAdSdk.getConfig().isAllowDirectDownloadOverMobileNetwork()
                ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
        // This is the only request here that sets a VideoOption: auto-play on Wi-Fi, muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayPolicy(0)// WIFI 环境下可以自动播放视频
            .setAutoPlayMuted(true) // 自动播放时为静音
            .build());
        // 自动播放
        nativeExpressAD.setVideoPlayPolicy(1);
        nativeExpressAD.setMinVideoDuration(MIN_VIDEO_DURATION);
        nativeExpressAD.setMaxVideoDuration(MAX_VIDEO_DURATION);
        // The bid creative count sets how many ads one request asks for. A value of 0 or below
        // still requests 1, and 3 requests 3.
        int bidCreativeQuantity = adSlot.getDispatchPolicyCustomerItem().getBidCreativeQuantity();
        nativeExpressAD.loadAD(bidCreativeQuantity >= 1 ? bidCreativeQuantity : 1);
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot adSlot, SplashAdListener listener) {
        // The splash request needs a view container, which is resolved after the init checks.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取开屏广告
        ViewGroup adContainer = adSlot.getAdContainer();
        // The slot's current container is preferred, and the original container is used only when
        // it is null.
        if (adContainer == null) {
            adContainer = adSlot.getOriginalAdContainer();
        }
        // With neither container set, error 50000 is sent and no request is made.
        if (adContainer == null) {
            AdErrorImpl error = new AdErrorImpl(50000, "no container provide");
            listener.onError(error);
            return;
        }
        // The code id is passed separately along with the resolved container and the activity.
        new GdtSplashADNewLoader(adSlot, adContainer, listener, activity, adSlot.getCodeId()).fetchAdOnly();
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot adSlot, RewardVideoAdListener listener) {
        // The rewarded video request is delegated to GdtRewardVideoADLoader after the init checks.
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取激励视频广告
        new GdtRewardVideoADLoader(context, adSlot, listener).loadAD();
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot adSlot, NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        // As with the interactive page, 50012 is reported only after both init checks pass, and
        // only to a non-null listener.
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Gdt does not support DrawFeedAd "));
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot adSlot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取翻页跑马灯广告
        try {
            // GdtCustomAdLoader reports through one callback, with either an ad list or a
            // Throwable.
            new GdtCustomAdLoader().load(context, adSlot, new GdtCustomAdLoader.LoadCallback() {
                @Override
                public void onLoadCallback(List<NativeUnifiedADData> adList, int count, Throwable e) {
                    // A null Throwable means success, even if the list is empty.
                    if (e == null) {
                        // Maps each wrapper to its view so the delivered ad's view can be found
                        // again after one key is picked.
                        Map<PtgFlipMarqueeTextAd, PtgGdtFlipMarqueeView> adViewMap = new HashMap<>();
                        if (!adList.isEmpty()) {
                            for (NativeUnifiedADData ad : adList) {
                                // Each view gets a fresh AdSlotHolder. View and wrapper are linked
                                // both ways, the wrapper through its constructor and the view
                                // through setPtgAdData.
                                PtgGdtFlipMarqueeView adView = new PtgGdtFlipMarqueeView(context, new AdSlotHolder(), ad);
                                PtgFlipMarqueeTextAd marqueeTextAd = new PtgFlipMarqueeTextAd(adView, adSlot, ad, Collections.emptyList());
                                adView.setPtgAdData(marqueeTextAd);
                                adViewMap.put(marqueeTextAd, adView);
                            }
                        }
                        if (!adViewMap.keySet().isEmpty()) {
                            // The copied list exists only to take one key. Because the keys come
                            // from a HashMap, the chosen ad follows hash iteration order, not the
                            // order the SDK returned.
                            PtgFlipMarqueeTextAd marqueeTextAd = new ArrayList<>(adViewMap.keySet()).remove(0);
                            PtgGdtFlipMarqueeView adView = adViewMap.get(marqueeTextAd);
                            // Removing the chosen wrapper keeps it out of the cache handed over
                            // next.
                            adViewMap.remove(marqueeTextAd);
                            // Only the delivered ad's view gets the real slot; the views of cached
                            // ads keep theirs unset here.
                            adView.setAdSlot(adSlot);
                            // The cache gets the map's key set view after removal. For example, 3
                            // loaded ads give 1 delivered and 2 cached.
                            marqueeTextAd.setAdCache(adViewMap.keySet());
                            listener.onMarqueeAdLoad(marqueeTextAd);
                            // The wrapper is set on the view again after the listener has been
                            // notified.
                            adView.setPtgAdData(marqueeTextAd);
                        } else {
                            // A successful load that yields no ads is reported as 10000.
                            listener.onError(new AdErrorImpl(10000, "no ad"));
                        }
                    } else {
                        // Loader failures are reported as 50020 with the Throwable's message.
                        listener.onError(new AdErrorImpl(50020, e.getMessage()));
                    }
                }
            });


        } catch (Exception e) {
            // Exceptions thrown while starting the load, before any callback, also map to 50020.
            listener.onError(new AdErrorImpl(50020, e.getMessage()));
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot adSlot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取滚动跑马灯广告
        try {
            // Same flow as the flip marquee, using scroll marquee wrappers and views.
            new GdtCustomAdLoader().load(context, adSlot, new GdtCustomAdLoader.LoadCallback() {
                @Override
                public void onLoadCallback(List<NativeUnifiedADData> adList, int count, Throwable e) {
                    if (e == null) {
                        Map<PtgScrollMarqueeTextAd, PtgGdtScrollMarqueeView> adViewMap = new HashMap<>();
                        if (!adList.isEmpty()) {
                            for (NativeUnifiedADData ad : adList) {
                                PtgGdtScrollMarqueeView adView = new PtgGdtScrollMarqueeView(context, new AdSlotHolder(), ad);
                                PtgScrollMarqueeTextAd marqueeTextAd = new PtgScrollMarqueeTextAd(adView, adSlot, ad, Collections.emptyList());
                                adView.setPtgAdData(marqueeTextAd);
                                adViewMap.put(marqueeTextAd, adView);
                            }
                        }
                        if (!adViewMap.keySet().isEmpty()) {
                            // Here too the delivered ad is the first key in HashMap order, and the
                            // rest become its cache.
                            PtgScrollMarqueeTextAd marqueeTextAd = new ArrayList<>(adViewMap.keySet()).remove(0);
                            PtgGdtScrollMarqueeView adView = adViewMap.get(marqueeTextAd);
                            adViewMap.remove(marqueeTextAd);
                            adView.setAdSlot(adSlot);
                            marqueeTextAd.setAdCache(adViewMap.keySet());
                            listener.onMarqueeAdLoad(marqueeTextAd);
                            adView.setPtgAdData(marqueeTextAd);
                        } else {
                            listener.onError(new AdErrorImpl(10000, "no ad"));
                        }
                    } else {
                        listener.onError(new AdErrorImpl(50020, e.getMessage()));
                    }
                }
            });

        } catch (Exception e) {
            listener.onError(new AdErrorImpl(50020, e.getMessage()));
        }
    }

    @Override
    public void loadBrandCard(Context context, AdSlot adSlot, PtgAdRender.BrandCardAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取品牌卡广告
        try {
            // Same selection flow as the marquee formats, but the listener receives
            // onBrandCardAdLoad.
            new GdtCustomAdLoader().load(context, adSlot, new GdtCustomAdLoader.LoadCallback() {
                @Override
                public void onLoadCallback(List<NativeUnifiedADData> adList, int count, Throwable e) {
                    if (e == null) {

                        Map<PtgBrandCardAd , PtgGdtBrandCardView> adViewMap = new HashMap<>();
                        if (!adList.isEmpty()){
                            for (NativeUnifiedADData ad : adList) {
                                PtgGdtBrandCardView adView = new PtgGdtBrandCardView(context, new AdSlotHolder(), ad);
                                PtgBrandCardAd brandCardAd = new PtgBrandCardAd(adView, adSlot, ad, Collections.emptyList());
                                adView.setPtgAdData(brandCardAd);
                                adViewMap.put(brandCardAd, adView);
                            }
                        }
                        if (!adViewMap.keySet().isEmpty()) {
                            // The delivered brand card is chosen in HashMap order; the remaining
                            // keys become the cache after removal.
                            PtgBrandCardAd brandCardAd = new ArrayList<>(adViewMap.keySet()).remove(0);
                            PtgGdtBrandCardView adView = adViewMap.get(brandCardAd);
                            adViewMap.remove(brandCardAd);
                            adView.setAdSlot(adSlot);
                            brandCardAd.setAdCache(adViewMap.keySet());
                            listener.onBrandCardAdLoad(brandCardAd);
                            adView.setPtgAdData(brandCardAd);
                        } else {
                            listener.onError(new AdErrorImpl(10000, "no ad"));
                        }
                    } else {
                        listener.onError(new AdErrorImpl(50020, e.getMessage()));
                    }
                }
            });
        } catch (Exception e) {
            listener.onError(new AdErrorImpl(50020, e.getMessage()));
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot adSlot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (checkInitConditionsFail(listener)) return;
        if (checkInit(listener)) return;

        //拉取互动渲染广告
        try {
            // This format builds no views. Each wrapper gets a GdtRenderAdFilterAdapter made from
            // the slot and its own ad.
            new GdtCustomAdLoader().load(context, adSlot, new GdtCustomAdLoader.LoadCallback() {
                @Override
                public void onLoadCallback(List<NativeUnifiedADData> adList, int count, Throwable e) {
                    if (e == null) {

                        // A list is used instead of a map, so the SDK's order is kept: the first
                        // returned ad is delivered.
                        List<PtgRenderInteractiveAd> ptgRenderAdList = new ArrayList<>();
                        if (!adList.isEmpty()){
                            for (NativeUnifiedADData ad : adList) {
                                PtgGdtRenderInteractiveAd renderInteractiveAd = new PtgGdtRenderInteractiveAd(context, adSlot, ad, Collections.emptyList(), new GdtRenderAdFilterAdapter(adSlot, ad));
                                ptgRenderAdList.add(renderInteractiveAd);
                            }
                        }
                        if (!ptgRenderAdList.isEmpty()) {
                            // The cast back to the GDT wrapper type gives access to setAdCache.
                            // After remove(0), the same list holds the remaining ads and becomes
                            // the cache.
                            PtgGdtRenderInteractiveAd renderInteractiveAd = (PtgGdtRenderInteractiveAd) ptgRenderAdList.remove(0);
                            renderInteractiveAd.setAdCache(ptgRenderAdList);
                            listener.onRenderInteractiveAdLoad(renderInteractiveAd);
                        } else {
                            // An empty result is reported as 10000, as in the other custom
                            // formats.
                            listener.onError(new AdErrorImpl(10000, "no ad"));
                        }
                    } else {
                        listener.onError(new AdErrorImpl(50020, e.getMessage()));
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the load are reported as 50020.
            listener.onError(new AdErrorImpl(50020, e.getMessage()));
        }
    }
}
