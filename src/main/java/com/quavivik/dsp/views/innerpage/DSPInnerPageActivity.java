/*
 * Shows a dialog-style ad page with one image and a close button, using an ad fetched from the DSP
 * ad service. launch requests an ad and tells the load listener whether a first image URL came
 * back. It then preloads that image and starts this activity only when the action listener's
 * shouldOpenInPage agrees, passing the options through InnerPageOptionsCache under a key in the
 * intent. onCreate reads the id, URL, entity and options, keeps the root view hidden, and lets
 * showAd load the image. The page becomes visible and an impression is reported only after the
 * image arrives. Close and image clicks report through DSPJournalCapture, and onDestroy drops the
 * cached options.
 */
package com.quavivik.dsp.views.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.common.util.DensityUtils;
import reload.DSPReloadable;

import java.util.List;
import java.util.Map;

public class DSPInnerPageActivity extends Activity implements DSPReloadable {

    /**
     * Held so the anonymous listeners below can pass the activity as a Context to the journal and
     * click helpers.
     */
    private Context context = DSPInnerPageActivity.this;

    public static final String EXTRA_DSP_ID = "intent_extra_dsp_id";
    public static final String EXTRA_DSP_URL = "intent_extra_dsp_url";
    public static final String EXTRA_DSP_ENTITY = "intent_extra_dsp_entity";
    public static final String EXTRA_DSP_OPTION_KEY = "intent_extra_dsp_option_key";

    /**
     * Upper bound in pixels on the ad image width, applied after the screen-based width in
     * layoutBanner.
     */
    public static final int MAX_AD_WIDTH = 800;

    private ImageView adBigBg;
    private View rootView;
    private ImageView closeButton;
    private RelativeLayout innerView;
    private ViewGroup adView;

    private String dspId;
    private String dspUrl;
    private DSPEntity dspEntity;
    private String optionKey;
    /**
     * Non-null once onCreate passes its checks, because a missing cache entry is replaced by
     * default options.
     */
    private DSPInnerPageOptions options;
    /**
     * Last journal record built by reportImpression or reportClick; the image click handler sends
     * this same record to trackClick.
     */
    private DSPJournalInfo journalInfo;

    /**
     * Uses only the first entry of the image list and returns early on missing data or an empty
     * list. global is true only on reload, where the load listener hears onLoaded before the image
     * itself loads, or onFailed for an empty URL. The first display passes false because launch
     * already notified the listener. A click value of -1 leaves the image without a click handler.
     */
    private void showAd(DSPEntity entity, boolean global) {
        DSPEntity.DataBean dataBean = entity.getData();
        if (dataBean == null) return;

        List<DSPEntity.DataBean.AD.ImgListBean> imgList = dataBean.getAd().getImgList();
        if (imgList == null || imgList.size() <= 0) return;

        DSPEntity.DataBean.AD.ImgListBean imgBean = imgList.get(0);
        String url = imgBean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if(global && options.getLoadListener() != null) {
                options.getLoadListener().onLoaded(new InnerPageImage(url));
            }
            loadImage(dataBean, url, imgList);
        } else {
            if(global && options.getLoadListener() != null) {
                options.getLoadListener().onFailed();
            }
        }

        if(dataBean.getAd().getClick() == -1) return;
        bindClick(entity, url, dspId);
    }


    /**
     * BOTTOM centres the button 20dp below the ad image with an even 6dp padding. TOP_RIGHT and
     * any other value pin it to the image's top-right corner with large left and bottom padding,
     * which widens its touch area toward the image.
     */
    private void setupCloseButton() {
        DSPInnerPageOptions.CloseType type = options.getCloseType();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        switch (type) {
            case BOTTOM:
                closeButton.setPadding(DensityUtils.dp2px(this, 6f),
                        DensityUtils.dp2px(this, 6f),
                        DensityUtils.dp2px(this, 6f),
                        DensityUtils.dp2px(this, 6f));
                params.setMargins(0, DensityUtils.dp2px(this, 20f), 0, 0);
                params.addRule(RelativeLayout.BELOW, R.id.ad_big_bg);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                closeButton.setImageResource(R.drawable.dsp_inner_page_close2);

                break;
            case TOP_RIGHT:
            default:
                closeButton.setPadding(DensityUtils.dp2px(this, 18f),
                        DensityUtils.dp2px(this, 2f),
                        DensityUtils.dp2px(this, 2f),
                        DensityUtils.dp2px(this, 18f));
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_big_bg);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_big_bg);

                closeButton.setImageResource(R.drawable.dsp_inner_page_close);
                break;
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the close only when the current entity still has at least one image,
                // using the first image's resource ID; the page finishes either way.
                if(dspEntity != null && dspEntity.getData() != null
                        && dspEntity.getData().getAd() != null
                        && dspEntity.getData().getAd().getImgList() != null
                        && dspEntity.getData().getAd().getImgList().size() > 0) {
                    reportClick(dspEntity.getData(), dspId, dspEntity.getData().getAd().getImgList().get(0).getResourceID());
                }

                finish();
            }
        });
    }

    /**
     * The root view stays hidden until layoutBanner sizes the image. setupCloseButton must come
     * after the lookups because it reads closeButton.
     */
    private void bindViews() {
        rootView = findViewById(R.id.root_view);
        adBigBg = (ImageView) findViewById(R.id.ad_big_bg);
        innerView = (RelativeLayout) findViewById(R.id.inner_view);
        adView = (RelativeLayout) findViewById(R.id.adView);
        closeButton = (ImageView) findViewById(R.id.ad_cancel);
        rootView.setVisibility(View.GONE);

        setupCloseButton();
    }

    /**
     * An ACTION_DOWN outside the window returns true without calling super. The short-circuit
     * skips Activity.onTouchEvent, which is where the platform would otherwise close a window set
     * to finish on outside touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchEvent = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event))
                touchEvent = true;
        }
        return touchEvent || super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so only points beyond an edge by more than the
     * window touch slop count as outside; with a slop of 8 px, x = -9 is outside but x = -8 is
     * not.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int posX = (int) event.getX();
        int posY = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();

        View decorView = activity.getWindow().getDecorView();
        return (posX < -slop) || (posY < -slop) || (posX > (decorView.getWidth() + slop))
                || (posY > (decorView.getHeight() + slop));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dsp_layout_innerpage);

        if (getIntent() != null) {
            dspId = getIntent().getStringExtra(EXTRA_DSP_ID);
            dspUrl = getIntent().getStringExtra(EXTRA_DSP_URL);
            dspEntity = (DSPEntity) getIntent().getSerializableExtra(EXTRA_DSP_ENTITY);
            optionKey = getIntent().getStringExtra(EXTRA_DSP_OPTION_KEY);
            options = InnerPageOptionsCache.getInstance().getOptions(optionKey);
        }

        // Without an id, URL or entity there is nothing to show, so the page closes at once.
        // Options are not checked here because defaults are supplied below.
        if(TextUtils.isEmpty(dspId) || TextUtils.isEmpty(dspUrl) || dspEntity == null) {
            finish();
            return;
        }

        if(options == null) {
            options = new DSPInnerPageOptions();
        }

        bindViews();
        showAd(dspEntity, false);
    }

    /**
     * Either callback may end in layoutBanner; a null bitmap or gif leaves the page hidden and
     * tells no listener.
     */
    private void loadImage(final DSPEntity.DataBean dataBean,
                           final String url,
                           final List<DSPEntity.DataBean.AD.ImgListBean> imgList) {
        ImageCacheHelper.load(DSPInnerPageActivity.this, url, new ImageCacheHelper.CacheCallback() {

            // Width is five sixths of the screen, capped at MAX_AD_WIDTH, and height keeps the
            // image's aspect ratio using integer division. For example, a 1080 px screen gives
            // 900, which is capped to 800, so a 600 x 300 image becomes 800 x 400. After sizing,
            // it shows the root view, tells the action listener of the impression, adds the ad
            // label and reports the impression, in that order.
            private void layoutBanner(int width, int height) {

                int realWidth = DeviceInfoProvider.getScreenSize().getWidth() * 5 / 6;
                realWidth = Math.min(realWidth, MAX_AD_WIDTH);
                int realHeight = realWidth * height / width;

                adBigBg.getLayoutParams().width = realWidth;
                adBigBg.getLayoutParams().height = realHeight;
                adBigBg.requestLayout();
                adBigBg.invalidate();
                rootView.setVisibility(View.VISIBLE);

                if(options != null && options.getActionListener() != null) {
                    options.getActionListener().onImpression(dataBean.getAd().getTargetUrl());
                }

                // The label is added only when the first ad info asks for it; a missing location
                // falls back to 7.
                if (dspEntity.getData().getAd().getAdInfoList().size() > 0) {
                    if (dspEntity.getData().getAd().getAdInfoList().get(0).isHasAngle()) {
                        Integer angleLocation = dspEntity.getData().getAd().getAdInfoList().get(0).getAngleLocation();
                        int location = angleLocation == null ? 7 : angleLocation;
                        DspUtils.addAdLabel(getBaseContext(), location, 3, R.drawable.dsp_ad_common_background, getResources().getColor(R.color.ad_common_color), adView);
                    }
                }

                // The report is flagged as not from cache and replaces journalInfo, which the
                // image click handler later tracks.
                reportImpression(dataBean, dspId, imgList.get(0).getResourceID(), false);
            }

            @Override
            public void onBitmapResult(int from, ImageCacheHelper.BitmapResult result) {
                if(result != null && result.bitmap != null) {
                    adBigBg.setImageBitmap(result.bitmap);

                    layoutBanner(result.bitmap.getWidth(), result.bitmap.getHeight());
                }
            }

            @Override
            public void onGifResult(int from, ImageCacheHelper.GifResult result) {
                if(result != null && result.gifDrawable != null) {
                    adBigBg.setImageDrawable(result.gifDrawable);

                    layoutBanner(result.width, result.height);
                }
            }
        });
    }


    /**
     * The action listener hears every click, even one with an empty target URL, which only closes
     * the page. In debugMode the click stops after the listener, so nothing opens and no click is
     * tracked. Otherwise DspUtils handles the click and the journal records the current
     * journalInfo.
     */
    private void bindClick(final DSPEntity adEntity, final String url, String dspId) {
        adBigBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickUrl = "";
                if(adEntity != null && adEntity.getData() != null) {
                    clickUrl = adEntity.getData().getAd().getTargetUrl();
                    if(options.getActionListener() != null) {
                        options.getActionListener().onClick(clickUrl);
                    }

                    if(TextUtils.isEmpty(clickUrl)) {
                        finish();
                        return;
                    }

                    if(options.debugMode) return;

                    DspUtils.handleEntityClick(context, adEntity, options, adBigBg);
                    DSPJournalCapture.getInstance().trackClick(context, journalInfo);
                }
            }
        });
    }

    /**
     * Builds a journal record from the ad's sid, default flag and type, plus the stored value
     * under "request" followed by the id. Creative, cost, strategy, resource and size fields are
     * added only when the first ad info exists. The record is stored in journalInfo and sent to
     * trackClose.
     */
    private void reportClick(final DSPEntity.DataBean dataBean,
                             String dspId,
                             int resourceId) {
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context,
                dataBean.getAd().getSid(),
                PrefsStore.getString("request" + dspId, ""),
                dataBean.getAd().isIsDefault(), dataBean.getAd().getAType());
        if (dataBean.getAd().getAdInfoList().size() > 0 && dataBean.getAd().getAdInfoList().get(0) != null) {
            builder.setCAID(dataBean.getAd().getAdInfoList().get(0).getActivityId()).setCost(dataBean.getAd().getAdInfoList().get(0).getCost()).setSTID(dataBean.getAd().getAdInfoList().get(0).getStrategyId()).setCID(dataBean.getAd().getAdInfoList().get(0).getCreativeId()).setStrategyType(dataBean.getAd().getAdInfoList().get(0).getStrategyType()).setResourceId(resourceId).setSize(new Size(adBigBg.getWidth(), adBigBg.getHeight()));
        }


        journalInfo = builder.build();
        DSPJournalCapture.getInstance().trackClose(context, journalInfo);
    }

    /**
     * Builds the same record as reportClick, adds extra JSON carrying the cache flag, and sends it
     * to trackShow; the size is the image view's current width and height.
     */
    private void reportImpression(final DSPEntity.DataBean dataBean,
                                  String dspId,
                                  int resourceId, boolean isCache) {
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context,
                dataBean.getAd().getSid(),
                PrefsStore.getString("request" + dspId, ""),
                dataBean.getAd().isIsDefault(), dataBean.getAd().getAType());
        if (dataBean.getAd().getAdInfoList().size() > 0 && dataBean.getAd().getAdInfoList().get(0) != null) {
            builder.setCAID(dataBean.getAd().getAdInfoList().get(0).getActivityId()).setCost(dataBean.getAd().getAdInfoList().get(0).getCost()).setSTID(dataBean.getAd().getAdInfoList().get(0).getStrategyId()).setCID(dataBean.getAd().getAdInfoList().get(0).getCreativeId()).setStrategyType(dataBean.getAd().getAdInfoList().get(0).getStrategyType()).setResourceId(resourceId).setSize(new Size(adBigBg.getWidth(), adBigBg.getHeight()));
        }

        ExtJsonData data = new ExtJsonData();
        data.put("cache", isCache);
        builder.setEXTJsonData(data);

        journalInfo = builder.build();
        DSPJournalCapture.getInstance().trackShow(context, journalInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key exists only when the page was started by openInnerPage. Removing it stops the
        // process-wide cache from holding the options and their listeners after the page ends.
        if(!TextUtils.isEmpty(optionKey)) {
            InnerPageOptionsCache.getInstance().removeOptions(optionKey);
        }
    }

    /**
     * On a null context or empty id it logs and returns without telling any listener. Otherwise it
     * requests an ad with the id, its custom parameter and the screen size string. options must be
     * non-null, because both callbacks read its load listener.
     */
    public static void launch(final Context context,
                              final String dspId,
                              final DSPInnerPageOptions options) {
        if(context == null || TextUtils.isEmpty(dspId)) {
            DspLogger.logDebug("error: context is null or dsp id is empty.");
            return;
        }

        DspApi.requestAds(context, DspUtils.createTemplateParam(context,
                dspId,
                DspSdk.getCustomParam(dspId),
                DeviceInfoProvider.getScreenSize().toString()), new ResponseCallback<DSPEntity>() {

            @Override
            public void onFail(int code, DSPEntity content, Map<String, String> headers,
                               boolean fromCache, long serverTime, String requestMsg) {
                DspLogger.logDebug("request inner page fail:code," + code + ", message," + requestMsg);

                if(options.getLoadListener() != null) {
                    options.getLoadListener().onFailed();
                }
            }

            @Override
            public void onSuccess(int code, DSPEntity content, Map<String, String> headers,
                                  boolean fromCache, final long serverTime, String requestMsg) {
                DspLogger.logDebug("request inner page success:" + JsonUtils.toJsonString(content));
                // Success still counts as failure for the listener unless the first image has a
                // non-empty URL. onLoaded fires before the image downloads, and the page opens
                // only later, from startWhenImageReady.
                if(content != null && content.getData() != null
                        && content.getData().getAd().getImgList() != null
                        && content.getData().getAd().getImgList().size() > 0
                        && !TextUtils.isEmpty(content.getData().getAd().getImgList().get(0).getUrl())) {
                    String imageUrl = content.getData().getAd().getImgList().get(0).getUrl();
                    if(options.getLoadListener() != null) {
                        options.getLoadListener().onLoaded(new InnerPageImage(imageUrl));
                    }

                    startWhenImageReady(content, imageUrl, context, dspId, options);
                } else {
                    if(options.getLoadListener() != null) {
                        options.getLoadListener().onFailed();
                    }
                }
            }
        });
    }

    /**
     * Downloads the image through ImageCacheHelper and opens the page only when a bitmap or gif
     * comes back. Otherwise nothing opens, and the listener, already told onLoaded, hears nothing
     * more.
     */
    private static void startWhenImageReady(final DSPEntity entity,
                                         final String url,
                                         final Context context,
                                         final String dspId,
                                         final DSPInnerPageOptions options) {

        ImageCacheHelper.load(context, url, new ImageCacheHelper.CacheCallback() {

            @Override
            public void onBitmapResult(int from, ImageCacheHelper.BitmapResult result) {
                if(result != null && result.bitmap != null) {
                    openInnerPage(context, dspId, url, entity, options);
                }
            }

            @Override
            public void onGifResult(int from, ImageCacheHelper.GifResult result) {
                if(result != null && result.gifDrawable != null) {
                    openInnerPage(context, dspId, url, entity, options);
                }
            }
        });
    }

    /**
     * Does nothing, silently, unless an action listener exists and its shouldOpenInPage returns
     * true. The options object stays in this process and the intent carries only the key that
     * saveOptions returns. The fade transition casts context, so context must be an Activity.
     */
    private static void openInnerPage(Context context,
                               String dspId,
                               String dspUrl,
                               DSPEntity entity,
                               DSPInnerPageOptions options) {
        if(options == null || options.actionListener == null
                || !options.actionListener.shouldOpenInPage()) {
            return;
        }

        Intent intent = new Intent(context, DSPInnerPageActivity.class);
        intent.putExtra(DSPInnerPageActivity.EXTRA_DSP_ID, dspId);
        intent.putExtra(DSPInnerPageActivity.EXTRA_DSP_URL, dspUrl);
        intent.putExtra(DSPInnerPageActivity.EXTRA_DSP_ENTITY, entity);
        intent.putExtra(DSPInnerPageActivity.EXTRA_DSP_OPTION_KEY, InnerPageOptionsCache.saveOptions(options));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
    }

    /**
     * Fetches a fresh ad for the same id when the reload mechanism asks.
     */
    @Override
    public void reloadData() {
        fetchAd();
    }

    private void fetchAd() {
        String dspId = this.dspId;
        DspApi.requestAds(this, DspUtils.createTemplateParam(this,
                dspId,
                DspSdk.getCustomParam(dspId),
                DeviceInfoProvider.getScreenSize().toString()), new ResponseCallback<DSPEntity>() {

            @Override
            public void onFail(int code, DSPEntity content, Map<String, String> headers,
                               boolean fromCache, long serverTime, String requestMsg) {
                if(options.getLoadListener() != null) {
                    options.getLoadListener().onFailed();
                }
            }

            @Override
            public void onSuccess(int code, DSPEntity content, Map<String, String> headers,
                                  boolean fromCache, final long serverTime, String requestMsg) {
                if(content == null) {
                    if(options.getLoadListener() != null) {
                        options.getLoadListener().onFailed();
                    }
                    return;
                }
                // Replacing dspEntity makes the close button report against the new ad; passing
                // true to showAd makes it tell the load listener the result.
                dspEntity = content;
                showAd(content, true);
            }
        });
    }
}
