/*
 * Routes parse requests for TT ad objects to a shared TTAdParser. That parser starts as
 * TTAdParserImp and can be replaced by a proxy class found in an installed plugin. Each parse
 * method first calls check(), which tries the plugin lookup at most once after plugins are
 * present, then delegates to the current parser. Any Throwable from check or from parsing yields
 * null, so callers must handle a null AdInfo.
 */
package com.torvalia.tt.utils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.PluginUtils;
import com.torvalia.lib.pl.protocol.LoadCallback;
import com.torvalia.tt.parser.TTAdParser;
import com.torvalia.tt.parser.TTAdParserImp;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTAdParserUtils {
    /**
     * Set only once plugins are installed. While none are, the && short-circuits and every check()
     * call tests hasInstallPlugins again.
     */
    private static final AtomicBoolean hasInit = new AtomicBoolean();
    /**
     * The default parser. It becomes the wrapped delegate when the proxy class accepts a
     * TTAdParser constructor argument.
     */
    private static TTAdParser parser = new TTAdParserImp();

    private static void check() {
        if(PluginUtils.hasInstallPlugins() && hasInit.compareAndSet(false, true)) {
            // The current parser is captured before the lookup so that the proxy can wrap it.
            final TTAdParser oldParser = parser;
            PluginUtils.findClass("com.torvalia.gdt.TTAdParserProxy", new LoadCallback<Class<?>>() {
                @Override
                public void onLoad(Class<?> cls) {
                    if(cls != null) {
                        Object clsProxy = null;
                        try {
                            try {
                                // 插件可能没有带 Parser 参数的构造，失败时回退到无参构造
                                clsProxy = cls.getConstructor(TTAdParser.class).newInstance(oldParser);
                            } catch (Exception e) {
                            }

                            // The no-arg constructor is tried when the first attempt threw or
                            // produced something that is not a TTAdParser.
                            if(!(clsProxy instanceof TTAdParser)) {
                                try {
                                    clsProxy = cls.newInstance();
                                } catch (Exception e) {
                                }
                            }

                            // If neither constructor yields a TTAdParser, the existing parser
                            // stays. The flag is already true, so the lookup is not repeated.
                            if(clsProxy instanceof TTAdParser) {
                                parser = (TTAdParser) clsProxy;
                            }
                        } catch(Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public static AdInfo parseTTBannerAd(AdSlot slot, TTNativeExpressAd csjAd) {
        try {
            check();
            // A parse call made before the findClass callback has replaced the parser uses
            // whichever parser is current at that moment.
            return parser.parseTTBannerAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }

    public static AdInfo parseTTDrawExpressAd(AdSlot slot, TTNativeExpressAd csjAd) {
        try {
            check();
            return parser.parseTTDrawExpressAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }

    public static AdInfo parseTTInteractionExpressAd(AdSlot slot, TTNativeExpressAd csjAd) {
        try {
            check();
            return parser.parseTTInteractionExpressAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }

    public static AdInfo parseTTNativeExpressAd(AdSlot slot, TTNativeExpressAd csjAd) {
        try {
            check();
            return parser.parseTTNativeExpressAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }

    public static AdInfo parseTTRewardVideoAd(AdSlot slot, TTRewardVideoAd csjAd) {
        try {
            check();
            return parser.parseTTRewardVideoAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }

    public static AdInfo parseTTSplashAd(AdSlot slot, TTSplashAd csjAd) {
        try {
            check();
            return parser.parseTTSplashAd(slot, csjAd);
        } catch (Throwable e) {
            return null;
        }
    }
}
