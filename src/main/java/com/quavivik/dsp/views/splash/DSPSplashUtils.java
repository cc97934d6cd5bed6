/*
 * Loads splash ad data, preloads its images and journals each request and response. requestSplash
 * builds template parameters and logs a request event. It then calls DspApi.requestAds, caches a
 * response only if it has a first image URL, and logs a response event before handing the result
 * to the caller. A process-wide RequestTracker, reached through getTracker, starts the image
 * download for a splash id once. That download runs through DownloadCallback into preloadImages,
 * which reports each image to a ResultCallback. isEntityCached and isShownToday read the per-id
 * SplashDspCache to tell whether the cached ad image is stored and whether the ad was shown on the
 * current calendar day.
 */
package com.quavivik.dsp.views.splash;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DSPSplashUtils {
    /**
     * Returned by getImageUrl when the entity has no usable first image, so callers can test the
     * result with TextUtils.isEmpty.
     */
    private static final String EMPTY = "";

    /**
     * Receives one result per preloaded image and passes back the value given at construction, so
     * a subclass can carry a context value without extra fields.
     */
    abstract static class ResultCallback<T> {
        private T result;

        ResultCallback(T data) {
            result = data;
        }

        /**
         * Forwards the stored value to onResult; final so subclasses only implement onResult.
         */
        public final void notifyResult(boolean status, long size, int time) {
            onResult(status, size, time, result);
        }

        abstract void onResult(boolean status, long size, int time, T result);
    }

    /**
     * Starts one load per URL without waiting for the others. A URL that is already cached reports
     * at once with status false, size 0 and time -1. Other URLs report from the load callback,
     * with the milliseconds since that URL's load began. An empty list produces no callbacks at
     * all.
     */
    public static void preloadImages(List<String> urls, Context context, ResultCallback callback) {
        for (String url : urls) {
            // Captured per URL, so each elapsed time is measured from that URL's own load start,
            // not from the start of the loop.
            final long start = System.currentTimeMillis();
            if (!ImageCacheHelper.isCached(context, url)) {
                ImageCacheHelper.load(context, url, new ImageCacheHelper.CacheCallback() {
                    @Override
                    public void onGifResult(int status, ImageCacheHelper.GifResult result) {
                        if (result != null && result.gifDrawable != null) {
                            if (callback == null) {
                                return;
                            }
                            // If getDuration throws, size stays 0 but the load is still reported
                            // as a success.
                            long duration = 0;
                            try {
                                // For GIFs the size argument carries the drawable's duration, not
                                // a byte count.
                                duration = result.gifDrawable.getDuration();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            callback.notifyResult(true, duration, (int) (System.currentTimeMillis() - start));
                        } else {
                            if (callback == null) {
                                return;
                            }
                            callback.notifyResult(false, 0, (int) (System.currentTimeMillis() - start));
                        }
                    }

                    @Override
                    public void onBitmapResult(int status, ImageCacheHelper.BitmapResult result) {
                        if (result != null && result.bitmap != null) {
                            if (callback == null) {
                                return;
                            }
                            // For bitmaps the size argument is the byte count from getBitmapSize.
                            callback.notifyResult(true, getBitmapSize(result.bitmap), (int) (System.currentTimeMillis() - start));
                        } else {
                            if (callback == null) {
                                return;
                            }
                            callback.notifyResult(false, 0, (int) (System.currentTimeMillis() - start));
                        }
                    }
                });
            } else {
                if (callback != null) {
                    // A time of -1 marks a URL that was already cached and not loaded.
                    // ImageDownloadCallback relies on this to leave such URLs out of its per-image
                    // report.
                    callback.notifyResult(false, 0, -1);
                }
            }
        }
    }

    /**
     * From KitKat on, getAllocationByteCount reports the memory reserved for the bitmap, which can
     * exceed getByteCount when a buffer is reused. Older versions only offer getByteCount.
     */
    public static long getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else {
            return bitmap.getByteCount();
        }
    }


    /**
     * Remembers which splash ids have had their image download started, so repeated calls for one
     * id start one download per tracker instance.
     */
    static class RequestTracker {
        private ConcurrentHashMap<String, Boolean> requested;

        RequestTracker() {
            requested = new ConcurrentHashMap<>();
        }

        /**
         * The first call for an id records it and starts downloadSplashImages with the global
         * Application; later calls with the same id return early. Example: markRequested("7")
         * called twice starts one download.
         */
        public void markRequested(String splashId) {
            Boolean currentStatus = requested.get(splashId);
            if (currentStatus != null && currentStatus) {
                return;
            }
            requested.put(splashId, true);

            Application app = AppConfig.getInstance().getApplication();
            downloadSplashImages(app, splashId);
        }
    }

    private static RequestTracker tracker;

    /**
     * Lazily creates the tracker kept in the static field, so the set of requested ids lives as
     * long as the class stays loaded.
     */
    static RequestTracker getTracker() {
        if (tracker == null) {
            tracker = new RequestTracker();
        }
        return tracker;
    }

    /**
     * A fresh request id ties the download request to the later image journal event, because
     * DownloadCallback passes it on to ImageDownloadCallback.
     */
    private static void downloadSplashImages(final Application application, final String splashId) {
        final String reqId = DspUtils.generateRequestId();
        DspApi.requestSplashDownload(application, reqId, splashId, new DownloadCallback(application, splashId, reqId));
    }

    /**
     * Walks data, ad and image list step by step and returns EMPTY if any link is null or the list
     * is empty; otherwise it returns the first image's URL as given.
     */
    public static String getImageUrl(DSPEntity data) {
        if (data == null || data.getData() == null || data.getData().getAd() == null ||
                data.getData().getAd().getImgList() == null || data.getData().getAd().getImgList().size() <= 0 || data.getData().getAd().getImgList().get(0) == null) {
            return EMPTY;
        }

        return data.getData().getAd().getImgList().get(0).getUrl();
    }

    static boolean isImageCached(Context context, DSPEntity data) {
        return ImageCacheHelper.isCached(context, getImageUrl(data));
    }

    /**
     * Parses the merged cached JSON for this id and checks whether its first image URL is in the
     * image cache.
     */
    static boolean isEntityCached(Context context, String splashId) {
        return isImageCached(context, JsonUtils.fromJson(SplashDspCache.getInstance(splashId).getMergeCacheDspEntity(), DSPEntity.class));
    }

    /**
     * True only when the stored show time falls on the same day of year and the same year as now,
     * in the default time zone. Example: an ad shown at 23:59 and checked at 00:01 the next day
     * gives different DAY_OF_YEAR values, so the result is false. Comparing the year as well stops
     * the same day number in another year from matching.
     */
    static boolean isShownToday(Context context, String splashId) {
        long showTime = SplashDspCache.getInstance(splashId).getShowTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        final int year1 = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date(showTime));
        final int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        final int year2 = calendar.get(Calendar.YEAR);

        return day1 - day2 == 0 && year1 == year2;
    }

    public static void requestSplash(final Context context, final String splashId, final String from, final ResponseCallback<DSPEntity> callback) {
        // The template parameters carry the request id that every journal event of this call
        // reuses, so request and response entries can be matched.
        final DSPTemplateParamEntity templateParam = DspUtils.createTemplateParam(context,
                splashId,
                DspSdk.getCustomParam(splashId),
                DeviceInfoProvider.getScreenSize().toString());
        // Journal failures are caught and logged so they never stop the ad request below.
        try {
            DSPJournalInfo journalInfo = new DSPJournalInfo.Builder(context,
                    EncodeUtils.toLong(splashId),
                    templateParam.getReqId(),
                    true,
                    -1)
                    .addExtra("type", "request")
                    .addExtra("from", from)
                    .build();
            DSPJournalCapture.getInstance().trackRequest(context, journalInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DSPSplashUtils", "splash event error. req, id=" + splashId);
        }
        DspApi.requestAds(context, templateParam, new RestVolleyCallback<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity response, Map<String, String> responseHeaders, boolean isExpectedData, long timestamp, String rawData) {
                DspLogger.logInfoTagged("DSPSplashUtils", "request splash, id: " + splashId + ", data success:" + JsonUtils.toJson(response));
                // The first image URL decides both whether the response is cached and which target
                // URL is journaled.
                String srcUrl = getImageUrl(response);
                if (!TextUtils.isEmpty(srcUrl)) {
                    // 更新缓存
                    SplashDspCache.getInstance(splashId).setMergeCacheDspEntity(context, JsonUtils.toJson(response));
                }

                try {
                    DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context,
                            EncodeUtils.toLong(splashId),
                            templateParam.getReqId(),
                            true,
                            -1);
                    // Ad identifiers come from the first ADInfo only; without ad data the event is
                    // still sent with only type, status and from.
                    if (response != null && response.getData() != null && response.getData().getAd() != null) {
                        if (response.getData().getAd().getAdInfoList().size() > 0) {
                            DSPEntity.DataBean.AD.ADInfo info = response.getData().getAd().getAdInfoList().get(0);
                            builder
                                    .setCAID(info.getActivityId())
                                    .setSTID(info.getStrategyId())
                                    .setCID(info.getCreativeId())
                                    .setStrategyType(info.getStrategyType())
                                    .setTargetUrl(srcUrl);
                        }
                    }
                    builder.addExtra("type", "response")
                            .addExtra("status", EncodeUtils.statusText(statusCode))
                            .addExtra("from", from);
                    DSPJournalCapture.getInstance().trackRequest(context, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DSPSplashUtils", "splash event error. rsp success, id=" + splashId);
                }

                // The caller is notified only after caching and journaling, so a response with an
                // image is already stored when onSuccess runs.
                if (callback != null) {
                    callback.onSuccess(statusCode, response, responseHeaders, isExpectedData, timestamp, rawData);
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity response, Map<String, String> responseHeaders, boolean isExpectedData, long timestamp, String rawData) {
                DspLogger.logDebugTagged("DSPSplashUtils",
                        "onSwitchToBackground, request splash, id: " + splashId + ", data fail:"
                                + JsonUtils.toJson(response));

                try {
                    // A Volley TimeoutError is journaled as "timeout" instead of the text derived
                    // from statusCode.
                    String statusText = "";
                    Exception exception = getException();
                    if (exception instanceof TimeoutError) {
                        statusText = "timeout";
                    } else {
                        statusText = EncodeUtils.statusText(statusCode);
                    }
                    DSPJournalInfo journalInfo = new DSPJournalInfo.Builder(context,
                            EncodeUtils.toLong(splashId),
                            templateParam.getReqId(),
                            true,
                            -1)
                            .addExtra("type", "response")
                            .addExtra("status", statusText)
                            .addExtra("from", from)
                            .build();
                    DSPJournalCapture.getInstance().trackRequest(context, journalInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DSPSplashUtils", "splash event error. rsp fail, id=" + splashId);
                }

                if (callback != null) {
                    callback.onFail(statusCode, response, responseHeaders, isExpectedData, timestamp, rawData);
                }
            }
        });
    }

}
