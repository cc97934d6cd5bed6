/*
 * Loads an ad for a dsp id and renders it as a child view built from a template. A request through
 * DspApi returns a DSPEntity, whose template and creative TemplateParser turns into a view. If the
 * request fails or the answer fails to render, today's cached entity for the id is tried, and each
 * shown render is reported to DSPJournalCapture. Rendering waits for the first onMeasure after a
 * load: RenderHandler parks a message in pendingMessage and pendingEntity, and onMeasure sends it
 * again once the width is known. RenderCallback hears the outcome, OnTemplateShowListener can veto
 * showing, and release walks the view tree releasing Releasable descendants.
 */
package com.quavivik.dsp.templates;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.util.Logger;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPCreativeContentEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.templates.utils.ViewStateRegistry;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import reload.DSPReloadable;
import views.BaseSplashView;
import views.Releasable;

public class TemplateView extends BaseSplashView implements DSPReloadable {
    private String dspId;
    private OnDSPClickListener onDSPClickListener;
    OnTemplateShowListener templateShowListener;
    private RenderCallback renderCallback;
    private OnRefreshListener refreshListener;
    /**
     * Replaced in the constructor from the layout attributes; onMeasure later overwrites the
     * width.
     */
    private ElementSize size = new ElementSize(0, 0);
    /**
     * Measures handled since the last loadDspWithCallback; 0 means renders are still held back.
     */
    private int measureCount = 0;
    /**
     * Entity and message code held until the first measure, with -1 meaning none is held. Only one
     * is remembered, so a later message replaces an earlier one's code.
     */
    private DSPEntity pendingEntity;
    private int pendingMessage = -1;
    private OnLoadDataCompleteListener loadCompleteListener;
    /**
     * Created without a Looper argument, so it handles messages on the Looper of the thread that
     * constructs the view.
     */
    private Handler renderHandler = new RenderHandler();

    public TemplateView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads layout_width and layout_height from the XML attributes as raw strings, which
        // parseSize then resolves.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_width, android.R.attr.layout_height});
        String w = ta.getString(0);
        String h = ta.getString(1);
        ta.recycle();
        size = parseSize(w, h);
        Logger.info("init: width:" + w + ",height:" + h);
    }

    public void loadDspWithCallback(String dsp, RenderCallback callback) {
        // Only a new id triggers a load; calling again with the same id does nothing and keeps the
        // old callback, so use reloadWithCallback to refresh. measureCount is reset and
        // requestLayout asks for a new measure, so the render waits for a fresh width.
        if (!TextUtils.equals(dsp, dspId)) {
            this.dspId = dsp;
            measureCount = 0;
            renderCallback = callback;
            requestLayout();
            requestDsp(dspId);
        }
    }

    private void requestDsp(String dsp) {
        fetchDsp(dsp);
    }

    private void fetchDsp(final String dsp) {
        final DSPTemplateParamEntity paramEntity = DspUtils.buildTemplateParam
                (getContext(), dsp, DspSdk.getCustomParam(dsp), size.toString(), false);

        DspApi.requestAds(getContext(), paramEntity, new ResponseCallback<DSPEntity>() {
            @Override
            public void onFail(int errorNo, DSPEntity errorType, Map<String, String> headers,
                               boolean isVolleyError, long xhrStatus, String rawData) {
                // A failed request still goes through the handler, so notifyRenderResult can fall
                // back to today's cache once the view is measured.
                renderHandler.sendEmptyMessage(RenderHandler.WHAT_FINISH);
            }

            @Override
            public void onSuccess(int statusCode, DSPEntity data, Map<String, String>
                    headers, boolean isFileCache, long xhrStatus, String rawData) {
                // The ad counts only with a positive sid. Otherwise the view hides and reports
                // failure at once, without trying the cache.
                if (data != null && data.getData() != null && data.getData().getAd() != null
                        && data.getData().getAd().getSid() > 0) {
                    setVisibility(View.VISIBLE);
                    // The entity travels in msg.obj so RenderHandler can hold it if the view is
                    // not yet measured.
                    Message message = renderHandler.obtainMessage();
                    message.what = RenderHandler.WHAT_RENDER;
                    message.obj = data;
                    renderHandler.sendMessage(message);
                } else {
                    setVisibility(View.GONE);
                    if (renderCallback != null) {
                        renderCallback.onRenderFailed();
                    }
                }
            }
        });
    }

    private ElementSize parseSize(String w, String h) {
        return new ElementSize(DspUtils.resolveTemplateType(w, getContext()),
                DspUtils.resolveTemplateType(h, getContext()));
    }

    private void notifyRenderResult() {
        // Used when the server path gave nothing to show, so success or failure here depends only
        // on today's cached entity.
        boolean result = renderFromCache(dspId);
        if (renderCallback != null) {
            if (result) {
                renderCallback.onRenderSuccess();
            } else {
                renderCallback.onRenderFailed();
            }
        }
    }

    /**
     * Renders today's cached entity with fromCache true, so both the journal and the load result
     * mark it as cached.
     */
    private boolean renderFromCache(String dsp) {
        DSPEntity cache = DspUtils.getTodayCachedEntity(getContext(), dsp);
        if (cache != null) {
            return renderEntity(cache, true);
        } else {
            return false;
        }
    }

    private void reportJournal(TemplateData templateData, DSPEntity.DataBean.AD ad, boolean
            fromCache) {
        final List<DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement> activityElementList = new
                ArrayList<>();
        // Creative items arrive as Gson LinkedTreeMaps. Each item's "g0" entry is written back to
        // JSON and parsed as a DSPActivityElement to get typed fields; null items are skipped.
        ArrayList<LinkedTreeMap> items = (ArrayList<LinkedTreeMap>) templateData.get("items");
        if (items != null) {
            for (LinkedTreeMap map : items) {
                if (map != null) {
                    String itemJson = JsonUtils.toJson((LinkedTreeMap) map.get
                            ("g0"));
                    DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement activityElement = JsonUtils.fromJson
                            (itemJson, DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement.class);
                    activityElementList.add(activityElement);
                }
            }
        }

        // Nothing is reported without an ad and at least one element. The value stored in
        // PrefsStore under "request" plus the ad sid is passed to the builder, and is empty when
        // absent.
        if (ad != null && activityElementList.size() > 0) {
            String cacheKey = String.valueOf(ad.getSid());
            DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(
                    getContext(), ad.getSid(),
                    PrefsStore.getString("request"+cacheKey, ""), ad.isIsDefault(), ad.getAType());

            // Negative sizes are clamped to 0, so a width of -1 is reported as 0.
            builder.setSize(new Size(size.getWidth() < 0 ? 0 : size.getWidth(), size
                    .getHeight() < 0 ? 0 : size.getHeight()));

            List<DSPJournalInfo.BIADInfo> BIADInfoList = new ArrayList<>();
            for (int i = 0; i < activityElementList.size(); i++) {
                DSPJournalInfo.BIADInfo biatadInfo = new DSPJournalInfo.BIADInfo();
                DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement element =
                        activityElementList.get(i);
                biatadInfo.setCAID(element.getCAID());
                biatadInfo.setSTID(element.getSTID());
                biatadInfo.setResourceId(element.getResourceId());
                biatadInfo.setCID(element.getCID());
                biatadInfo.setCost(element.getCost());
                biatadInfo.setStrategyType(element.getStrategyType());
                biatadInfo.setContentId(element.getContentId());
                biatadInfo.setOrder(element.getOrder());
                biatadInfo.setTemplateId(element.getCreativeTemplateId());
                BIADInfoList.add(biatadInfo);
            }
            builder.setBIADInfoList(BIADInfoList);

            ExtJsonData extra = new ExtJsonData();
            // Records whether the shown ad came from the cache.
            extra.put("cache", fromCache);
            builder.setEXTJsonData(extra);

            DSPJournalCapture.getInstance().trackShow(getContext(), builder
                    .build());
        }
    }

    private void releaseViews(View view, int level) {
        Logger.debug("TemplateView", "level:" + level + ", view:" + view.getClass
                ().getSimpleName());
        // Skips this view itself because release() starts this walk on it; calling its own release
        // here would start the walk again.
        if (view instanceof Releasable && view != this) {
            ((Releasable) view).release();
        }

        // Recurses into every child, so Releasable views at any depth are released; level only
        // feeds the debug log.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int size = group.getChildCount();
            for (int i = 0; i < size; i++) {
                releaseViews(group.getChildAt(i), level + 1);
            }
        }
    }

    private boolean renderEntity(DSPEntity entity, boolean fromCache) {
        if (entity != null && entity.getData() != null) {
            View contentView = null;
            String rawLayout = entity.getData().getTemplate();
            String rawData = JsonUtils.toJson(entity.getData().getCreative());

            Logger.info("render, isCached:" + fromCache);

            try {
                // A missing template or creative leaves nothing to render; returning false lets
                // callers try the cache.
                if (TextUtils.isEmpty(rawLayout) || TextUtils.isEmpty(rawData)) {
                    return false;
                }

                LayoutNode layoutNode = TemplateParser.parseLayout(rawLayout);
                TemplateData data = TemplateParser.parseData(rawData);

                if (data != null) {
                    // The key ties this instance's refresh listeners and done mark together in
                    // ViewStateRegistry.
                    final String viewListenerKey = String.valueOf(hashCode());

                    contentView = TemplateParser.createView(getContext(), layoutNode, data,
                            entity.getData().getAd(), size, onDSPClickListener, fromCache,
                            new ViewStateRegistry.RefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // Each child listener removes itself. The outer
                                    // refreshListener fires only when the key is marked done and
                                    // this was the last listener left, so it fires for the last
                                    // one rather than for each.
                                    ViewStateRegistry.getInstance().removeListener(
                                            viewListenerKey, this);
                                    boolean done = ViewStateRegistry.getInstance()
                                            .isDone(viewListenerKey);
                                    boolean final_callback = ViewStateRegistry.getInstance()
                                            .countListeners(viewListenerKey) == 0;
                                    if (done && final_callback && refreshListener != null) {
                                        refreshListener.onRefresh();
                                    }
                                }
                            }, viewListenerKey);

                    // Called before the show check, so the load listener hears of the data even
                    // when shouldShow then vetoes it.
                    if (loadCompleteListener != null) {
                        DataLoadResult loadResult = new DataLoadResult(entity, fromCache);
                        loadCompleteListener.onLoadDataComplete(loadResult);
                    }
                    // Marked done only after createView returns; onRefresh checks this mark before
                    // calling refreshListener.
                    ViewStateRegistry.getInstance().markDone(viewListenerKey);
                    if (contentView != null) {
                        if (null != templateShowListener) {
                            // A veto returns false, leaving the old children in place and sending
                            // no journal. renderServerEntity then tries the cache, which passes
                            // through the same veto.
                            if (!templateShowListener.shouldShow()) {
                                return false;
                            }
                        }
                        // Replaces any earlier content with the new view before the show is
                        // reported.
                        removeAllViews();
                        addView(contentView);
                        reportJournal(data, entity.getData().getAd(), fromCache);
                        return true;
                    }


                }
            } catch (Exception e) {
                // Any parse or view-building error counts as a failed render.
                e.printStackTrace();
            }
        }
        return false;
    }

    private void renderServerEntity(DSPEntity entity) {
        // A server entity that fails to render falls back to today's cache through
        // notifyRenderResult, which also reports the outcome.
        if (renderEntity(entity, false)) {
            onEntityRendered(entity);
            if (renderCallback != null) {
                renderCallback.onRenderSuccess();
            }
        } else {
            notifyRenderResult();
        }
    }

    public String getDSPId() {
        return dspId;
    }

    public OnDSPClickListener getOnDSPClickListener() {
        return onDSPClickListener;
    }

    public void setOnDSPClickListener(OnDSPClickListener listener) {
        this.onDSPClickListener = listener;
    }

    public void setOnLoadDataCompleteCallback(OnLoadDataCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    public OnTemplateShowListener getOnTemplateShowListener() {
        return templateShowListener;
    }

    public void setOnTemplateShowListener(OnTemplateShowListener listener) {
        this.templateShowListener = listener;
    }

    public OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure after a load takes the width from the spec, and the height stays
        // as parsed from the attributes. Any held message is then resent; measureCount is now 1,
        // so RenderHandler handles it at once.
        if (measureCount < 1) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            size.setWidth(measuredWidth);
            size.setHeight(size.getHeight());
            DspLogger.logInfo("onMeasure=>:width=" + size.getWidth() + ",height=" + size
                    .getHeight());
            measureCount++;
            if (pendingMessage >= 0) {
                Message message = renderHandler.obtainMessage();
                message.what = pendingMessage;
                message.obj = pendingEntity;
                renderHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void release() {
        releaseViews(this, 0);
    }

    @Override
    public void reloadData() {
        // Refetches the current id, reusing the callback already stored.
        reloadWithCallback(renderCallback);
    }

    /**
     * Same as loadDspWithCallback with no callback, which clears the stored callback when the id
     * is new.
     */
    public void setDspId(String dsp) {
        loadDspWithCallback(dsp, null);
    }

    public void reloadWithCallback(RenderCallback callback) {
        // Unlike loadDspWithCallback, this refetches the same id and keeps measureCount, so a view
        // already measured renders without waiting.
        if (!TextUtils.isEmpty(dspId)) {
            renderCallback = callback;
            fetchDsp(dspId);
        }
    }

    /**
     * Returning false from shouldShow stops a rendered template from replacing the view's content.
     */
    public interface OnTemplateShowListener {
        boolean shouldShow();
    }

    public interface OnLoadDataCompleteListener {
        void onLoadDataComplete(DataLoadResult result);
    }

    public interface RenderCallback {
        void onRenderSuccess();

        void onRenderFailed();
    }

    @Deprecated
    public interface OnDSPClickListener {
        void onDSPClick(int position, String event);
    }

    public interface OnDSPClickCancelableListener extends OnDSPClickListener {
        boolean isClickIntercepted();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static class DataLoadResult {
        private boolean cached;
        private String creativeId;

        /**
         * creativeId comes from the first entry in the ad's info list and stays null when the ad
         * is missing or the list is empty.
         */
        public DataLoadResult(DSPEntity entity, boolean cached) {
            this.cached = cached;
            if (entity != null && entity.getData() != null && entity.getData().getAd
                    () != null && entity.getData().getAd().getAdInfoList().size() > 0) {
                creativeId = String.valueOf(entity.getData().getAd().getAdInfoList()
                        .get(0).getCreativeId());
            }
        }

        public boolean isCached() {
            return cached;
        }

        public String getCreativeId() {
            return creativeId;
        }
    }

    private class RenderHandler extends Handler {
        private static final int WHAT_RENDER = 0;
        private static final int WHAT_FINISH = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops queued copies of the same code, so only this message is handled.
            // pendingMessage is set before the checks, so an early return leaves it for onMeasure.
            removeMessages(msg.what);
            pendingMessage = msg.what;
            switch (msg.what) {
                case WHAT_RENDER: {
                    // Example: a RENDER arriving before the first measure stores its entity and
                    // returns; onMeasure later resends code 0 with that entity, and it renders
                    // here.
                    if (measureCount < 1) {
                        DspLogger.logInfo("renderServerData delay, dsp id=" + dspId);
                        pendingEntity = (DSPEntity) msg.obj;
                        // 保留 pendingMessage，待 onMeasure 后重新发送
                        return;
                    } else {
                        pendingEntity = null;
                        if (msg.obj != null && msg.obj instanceof DSPEntity) {
                            DspLogger.logInfo("renderServerData start, dsp id=" + dspId);
                            renderServerEntity((DSPEntity) msg.obj);
                        }
                    }

                    break;
                }

                case WHAT_FINISH: {
                    // Before measurement, FINISH is parked the same way, with no entity needed.
                    if (measureCount < 1) {
                        return;
                    }
                    notifyRenderResult();

                    break;
                }

                default: {
                    return;
                }
            }

            // Clears the held message once a RENDER or FINISH has been handled after measurement.
            pendingMessage = -1;
        }
    }
}
