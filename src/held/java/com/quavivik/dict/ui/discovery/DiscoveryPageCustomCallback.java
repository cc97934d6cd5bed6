/*
 * Connects the discovery page to the element framework by supplying the adapter, mapping element
 * type names to model classes, filtering the parsed list, reporting load results and turning
 * clicks into navigation. onElementParser is asked for a model class per element, then
 * onElementParserFinish drops DSP template entries when the adapter asks for that and signals
 * success. A click is routed by the runtime type of its metadata to doAction, which checks for
 * empty values and connectivity before handing http or scheme targets to the ItemClickListener.
 * The adapter made in onCreateAdapter is kept so later calls can query and refresh it, and it
 * stays null until then.
 */
package com.quavivik.dict.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseJsonModel;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.ElementHeaderModel;
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel;
import com.quavivik.cshelf.data.model.FrameCarouselModel;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.discovery.activity.DiscoveryNoNetActivity;
import com.quavivik.dict.ui.discovery.model.frame.DSPTemplateModel;
import com.quavivik.dict.ui.discovery.model.frame.StudyToolModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeBookModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeCCtalkModel;
import com.quavivik.dict.ui.discovery.model.frame.SwipeClassModel;
import com.quavivik.dict.ui.discovery.model.frame.TextRotateModel;
import com.quavivik.dict.ui.discovery.model.item.FunctionItemModel;
import com.quavivik.dict.ui.discovery.model.item.ItemModel;
import com.quavivik.dict.ui.discovery.reddot.DiscoveryRedDot;
import com.quavivik.dict.ui.discovery.reddot.DiscoveryRedDotHelper;
import com.quavivik.studytool.utils.StudyToolUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lib.AppInfo;
import lib.BaseAdapter;
import lib.BuriedPointTracker;
import lib.ElementCallback;
import lib.ElementConfig;
import lib.ElementListener;
import lib.ElementParseResult;
import lib.ErrorLogger;
import lib.NetworkUtils;
import lib.NonNull;
import lib.Request;
import lib.RequestManager;
import lib.SettingsHolder;
import lib.StringUtils;
import lib.SwipeBookDialog;
import lib.ToastUtils;

public class DiscoveryPageCustomCallback implements ElementCallback {

    private Activity mActivity;
    private DiscoveryLoadCallback loadCallback;
    private ItemClickListener itemClickListener;

    /**
     * Null until onCreateAdapter runs; onElementParserFinish and refreshTemplateView check for
     * that before touching it.
     */
    private DiscoveryPageCustomAdapter mDiscoveryPageCustomAdapter;

    public DiscoveryPageCustomCallback(Activity activity, DiscoveryLoadCallback loadCallback, ItemClickListener listener) {
        mActivity = activity;
        this.loadCallback = loadCallback;
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseAdapter onCreateAdapter(List<? extends Serializable> data, ElementConfig config, ElementListener listener) {
        mDiscoveryPageCustomAdapter = new DiscoveryPageCustomAdapter(data, config, listener);
        return mDiscoveryPageCustomAdapter;
    }


    /**
     * @param metadata   点击元素的原始JSON模型，根据actionType和actionValue去处理元素的点击
     * @param modelType  点击元素的模型的类型，方便区别
     * @param modelIndex 点击元素的模型的ID，从0开始，比如说点击集合的第5个元素，则modelIndex的值为4（方便区别）
     * @return true表示已经处理点击逻辑，false表示不处理
     */
    @Override
    public boolean onElementClick(
            View view,
            BaseModel<?> metadata,
            String modelType,
            int modelIndex) {
        // A null model is still reported as handled, as is every other path below, including
        // metadata that matches none of the branches, so this method never returns false.
        if (metadata == null) {
            return true;
        }
        // The type checks run in this order and only the first match is handled, so metadata that
        // fits more than one check goes to the earliest branch.
        if (metadata.getMetadata() instanceof FrameCarouselModel.Metadata) {
            FrameCarouselModel.Metadata carouselModel = (FrameCarouselModel.Metadata) metadata.getMetadata();
            String actionType = carouselModel.getActionType();  //跳转策略
            String actionValue = carouselModel.getActionValue();  //目标链接

            //doAction函数做真正的跳转
            doAction(actionType, actionValue);
        } else if (metadata.getMetadata() instanceof ItemModel.SwipeBookMetadata) {
            ItemModel.SwipeBookMetadata item = (ItemModel.SwipeBookMetadata) metadata.getMetadata();
            String actionType = item.getActionType();
            String actionValue = item.getActionValue();
            // Analytics parameters shared by both tracking calls below: the item's title, and its
            // action value under the key url.
            HashMap<String, String> params2 = new HashMap<String, String>();
            if (item != null) {
                params2.put("title", item.getTitle());
                params2.put("url", item.getActionValue());
            }


            // A word-book swiper click only opens a confirmation dialog, and navigation waits for
            // its confirm button; school, cctalk and any other model type navigate at once, with
            // cctalk also logging an event first.
            if (!StringUtils.isEmpty(modelType) && "swiper_book".equals(modelType)) {
                BuriedPointTracker.track(
                        mActivity,
                        BuriedPointType.DISCOVER_WORDBOOK,
                        params2);
                alertBookDialog(mActivity, item);

            } else if (!StringUtils.isEmpty(modelType) && modelType.equals("swiper_school")) {
                doAction(actionType, actionValue);

            } else if (!StringUtils.isEmpty(modelType) && "swiper_cctalk".equals(modelType)) {
                BuriedPointTracker.track(
                        mActivity,
                        BuriedPointType.DISCOVER_CC,
                        params2);
                doAction(actionType, actionValue);

            } else {
                doAction(actionType, actionValue);
            }
        } else if (metadata.getMetadata() instanceof FunctionItemModel.FunctionMetadata) {
            FunctionItemModel.FunctionMetadata item = (FunctionItemModel.FunctionMetadata) metadata.getMetadata();
            String actionType = item.getActionType();
            String actionValue = item.getActionValue();
            doAction(actionType, actionValue);

            //ID不为0时清除该功能项上的红点
            if (item.getId() != 0) {
                DiscoveryRedDot redDot = new DiscoveryRedDot();
                redDot.fromItemModel(item);
                DiscoveryRedDotHelper.getInstance().wipeDiscoveryRedDot(redDot);
                // After the dot is cleared the listener is asked to redraw the clicked position so
                // the dot disappears from view; with no listener the stored state still changes.
                if (itemClickListener != null)
                    itemClickListener.toRefresh(modelIndex);
            }

        } else if (metadata.getMetadata() instanceof BaseElementDataItemMetadata) {
            BaseElementDataItemMetadata item = (BaseElementDataItemMetadata) metadata.getMetadata();
            String actionType = item.getActionType();
            String actionValue = item.getActionValue();
            doAction(actionType, actionValue);
        } else if (metadata.getMetadata() instanceof ElementHeaderModel.Metadata) {
            ElementHeaderModel.Metadata item = (ElementHeaderModel.Metadata) metadata.getMetadata();
            String actionType = item.getActionType();
            String actionValue = item.getActionValue();
            doAction(actionType, actionValue);
        }

        return true;
    }

    /**
     * On confirm this logs a jump event, then opens the store listing when the checked package is
     * not installed, or otherwise runs the book's own action through doAction.
     */
    private void alertBookDialog(Activity activity, final ItemModel.SwipeBookMetadata metadata) {

        SwipeBookDialog dialog = SwipeBookDialog.create(activity, metadata);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params2 = new HashMap<String, String>();
                if (metadata != null) {
                    params2.put("title", metadata.getTitle());
                    params2.put("url", metadata.getActionValue());
                }
                BuriedPointTracker.track(
                        mActivity,
                        BuriedPointType.DISCOVER_WORDBOOK_JUMP,
                        params2);
                if (!StudyToolUtil.isAPKInstalled(mActivity, "com.hjwordgames")) {
                    gotoMarket(mActivity);
                } else {
                    if (metadata != null) {
                        doAction(metadata.getActionType(), metadata.getActionValue());
                    }
                }
            }
        });
        dialog.show();
    }

    // 打开应用市场的详情页去下载，没有应用市场时给出提示
    public static void gotoMarket(Context context) {
        // Any exception from starting the intent, such as no activity able to handle a market
        // link, is caught, shown to the user as a toast and reported with the exception text.
        try {
            Uri uri = Uri.parse("market://details?id=" + "com.hjwordgames");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception ex) {
            ToastUtils.show(context, R.string.iword_err_no_app_market);
            ErrorLogger.report("more_function_give_praise", ex.toString());
        }
    }

    /**
     * @param actionType  跳转策略
     * @param actionValue 目标链接
     */
    private void doAction(String actionType, String actionValue) {

        // Both values are required; a missing type or target makes the click do nothing, not even
        // the offline screen.
        if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(actionValue)) {
            return;
        }

        // When offline, the raw type and value are passed to DiscoveryNoNetActivity under the keys
        // type and value instead of navigating; this happens before the type is checked, so types
        // other than http and scheme, which are otherwise ignored, also reach that screen.
        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            Intent intent = new Intent(mActivity, DiscoveryNoNetActivity.class);
            intent.putExtra("type", actionType);
            intent.putExtra("value", actionValue);
            mActivity.startActivity(intent);
            return;
        }
        // Jump to web link
        if (actionType.equals("http")) {
            // deal with http
            jumpToHttp(actionValue);
        }
        // Jump with scheme
        else if (actionType.equals("scheme")) {
            // deal with scheme
            jumpToScheme(actionValue);
        }
    }

    /**
     * Navigation itself is delegated to the listener; when none was given, scheme and http clicks
     * are silently dropped.
     */
    private void jumpToScheme(String actionValue) {
        if (itemClickListener != null)
            itemClickListener.jumpWithScheme(actionValue);
    }

    private void jumpToHttp(String actionValue) {
        if (itemClickListener != null)
            itemClickListener.jumpToHttp(actionValue);
    }

    /**
     * 通过返回的建模和表的类型来进行区分返回的哪一个元素模型
     *
     * @param type       元素的类型（比如bean, item等)
     * @param parentType 父元素的类型
     * @return 返回元素对应的模型类型，用于解析针对自定义的元素模型
     */
    @Override
    @NonNull
    public Class<?> onElementParser(String parentType, String type) {
        // 获取到元素的数据、建模与表格名称，通过返回的自定义的模型类来解析该元素
        switch (type) {
            // 功能item(更多功能模块)
            case "bean":
                return FunctionItemModel.class;
            // 词书集合的集合
            case "swiper_book":
                return SwipeBookModel.class;
            // 课程集合的集合
            case "swiper_school":
                return SwipeClassModel.class;
            // CC说集合的集合
            case "swiper_cctalk":
                return SwipeCCtalkModel.class;
            // 学习工具集合的集合
            case "swpier_learning_tools":
                // Type keys must match the incoming strings exactly, including the swpier
                // spelling, which onElementParserFinish also relies on for the DSP template.
                return StudyToolModel.class;
            // DSP集合
            case "swpier_dsp_template":
                return DSPTemplateModel.class;
            case "text_rotation":
                return TextRotateModel.class;
            // 词书选项
            case "item":
                return ItemModel.class;
            // A body element gets the shared swiper body model only under a book, cctalk or school
            // swiper; a body under any other parent falls through to the null return.
            case "body": {
                switch (parentType) {
                    case "swiper_book":
                    case "swiper_cctalk":
                    case "swiper_school":
                        return ElementSwiperBodyModel.class;
                }
                break;
            }
        }
        // 这里需要返回空值，表示该元素不解析，不然会使用默认的解析模型进行处理
        return null;
    }

    @Override
    public void onElementParserFinish(ElementParseResult result) {
        List datas = result.getList();

        // 需要移除时，从数据中去掉DSP模板
        for (int i = 0; i < datas.size(); i++) {
            Object data = datas.get(i);
            if (data instanceof BaseJsonModel) {
                BaseJsonModel model = (BaseJsonModel) data;
                // Entries are removed only when the adapter exists and its isRemove flag is set,
                // so before onCreateAdapter nothing is filtered.
                if ((model != null && "swpier_dsp_template".equals(model.getTemplate()))
                        && mDiscoveryPageCustomAdapter != null && mDiscoveryPageCustomAdapter.isRemove) {
                    datas.remove(model);
                    // Stepping the index back keeps the element that slid into slot i from being
                    // skipped: for [A, DSP, B], removing at i = 1 sets i to 0, and the loop then
                    // checks B at index 1.
                    i--;
                }
            }
        }
        // Success is reported after filtering in every case, including an empty list.
        loadCallback.onLoadSuccess();  //加载元素数据完成
    }

    /**
     * 更新数据
     */
    @Override
    public void onElementRefresh(int index) {
        // Refresh requests are passed straight on with the same index.
        loadCallback.onRefresh(index);
    }

    /**
     * 请求网络错误
     */
    @Override
    public void onElementLoadFail(String errorMsg, int statusCode) {
        // On load failure, a request with the user id and token is run first. onLoadFailed fires
        // whatever that request returns, so the page always gets its failure state.
        RequestManager.instance.execute(
                new Request(AppInfo.getUserId(), SettingsHolder.instance.getToken(), null));

        loadCallback.onLoadFailed();
    }

    /**
     * Navigation and redraw hooks; every use checks it for null, so the page may pass none.
     */
    public interface ItemClickListener {
        void toRefresh(int position);

        void jumpWithScheme(String url);

        void jumpToHttp(String url);

    }

    /**
     * Load-state hooks; this one is called without null checks, so it must be non-null for parse
     * finish, refresh and load failure.
     */
    public interface DiscoveryLoadCallback {

        void onLoadSuccess();

        void onLoadFailed();

        void onRefresh(int index);
    }

    /**
     * Does nothing until the adapter has been created.
     */
    public void refreshTemplateView() {
        if (mDiscoveryPageCustomAdapter != null)
            mDiscoveryPageCustomAdapter.refreshTemplateView();
    }
}
