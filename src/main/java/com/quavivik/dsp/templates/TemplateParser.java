/*
 * Turns a layout JSON tree and a data JSON map into a tree of template elements and wires their
 * clicks. createElement tries ContainerFactory and then ElementFactory for each node, recursing
 * into children. A container renders from the layout; if it then reports itself bound, it renders
 * again from the data's item list and builds one child per item from its first layout child. A
 * widget reads its value from the data item at its order index. setClickListener turns each
 * element's click field into a type and url, and the handler calls the listener, may dispatch the
 * ad action, and journals the click.
 */
package com.quavivik.dsp.templates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPCreativeContentEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.templates.components.ForeverSlideComponent;
import com.quavivik.dsp.templates.containers.ContainerFactory;
import com.quavivik.dsp.templates.elements.ElementFactory;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.templates.utils.ViewStateRegistry;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.restvolley.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * @brief parse layout struct and data and convert to view
 */
public class TemplateParser {
    /**
     * Key inside each data item that holds a widget's field values.
     */
    private static final String ELEMENT_KEY = "element";
    public static final String ORDER = "order";

    /**
     * group of raw data used for journaling click events
     */
    static final String GROUP_KEY = "g0";
    /**
     * Attribute that names which data field holds an element's click value.
     */
    private static final String CLICK_KEY = "click";

    /**
     * Click type used when the value has no "type^url" prefix.
     */
    private static final int ONE = 1;
    private static final String TAG = "TemplateParser";


    /**
     * A null or empty string yields an empty LayoutNode. Otherwise it returns what JsonUtils.parse
     * gives for the TypeToken, which keeps the generic type past erasure.
     */
    static LayoutNode parseLayout(String json) {
        LayoutNode layout = new LayoutNode();
        if (TextUtils.isEmpty(json)) {
            return layout;
        }
        //parse layout
        Type type = new TypeToken<LayoutNode>() {
        }.getType();
        layout = JsonUtils.parse(json, type);
        return layout;
    }

    /**
     * Empty input gives an empty TemplateData, which createView then rejects through isEmpty.
     */
    static TemplateData parseData(String json) {
        TemplateData data = new TemplateData();
        if (TextUtils.isEmpty(json)) {
            return data;
        }
        //parse data
        Type type = new TypeToken<TemplateData>() {
        }.getType();
        data = JsonUtils.parse(json, type);
        return data;
    }


    /**
     * Returns null when the layout or data is missing or the data is empty. The root is built with
     * no parent view and order 0, and its own click is bound at order 0 before its view is
     * returned.
     */
    static View createView(Context context, LayoutNode layout, TemplateData data,
                           DSPEntity.DataBean.AD ad, ElementSize size, TemplateView.OnDSPClickListener listener, boolean hasCache,
                           ViewStateRegistry.RefreshListener callback, String tag) {
        if (layout == null || data == null || data.isEmpty()) {
            return null;
        }

        // create view first
        TemplateElement root = createElement(context, null, size, layout, data, ad, listener, 0, hasCache, callback, tag);

        //bind click
        bindFirstClick(context, root, data, ad, listener, hasCache);

        // root is null when neither factory accepts the root node's type.
        return root == null ? null : root.createView();

    }

    @NonNull
    private static AttributeMap buildAttributes(LayoutNode element) {
        // Copies every layout key except ITEMS, turning values into text with String.valueOf, so a
        // null value is stored as the text "null".
        AttributeMap attributes = new AttributeMap();
        //read in attributes
        for (Map.Entry<String, Object> entry : element.entrySet()) {
            if (entry.getKey().equals(ViewAttributes.ITEMS)) {
                //trim children from attributes
                continue;
            }
            attributes.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return attributes;
    }

    /**
     * Builds one child per non-null data item, all from the same layout node. Order is the item's
     * index in the data list. Data ITEMS must be present; the bound path has already read its size.
     */
    private static void buildChildren(Context context, TemplateData data,
                                      DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener listener, boolean hasCache, ViewStateRegistry.RefreshListener callback, String tag, TemplateContainer container, LayoutNode child) {
        int order = 0;
        for (LinkedTreeMap attribute : (ArrayList<LinkedTreeMap>) data.get(ViewAttributes.ITEMS)) {
            // Null items still advance order, so items [a, null, b] build children with orders 0
            // and 2.
            if (attribute == null) {
                order++;
                continue;
            }

            //get data from attributes in array
            TemplateElement childEl = createElement(context, container.createView(), container.getSecondarySize(), child, data, ad, listener, order, hasCache, callback, tag);
            // Each child gets the container's view as its parent view and the container's
            // secondary size as its parent size. Its click is bound with itemClick true, so the
            // journal reads resource id and order from the item's group.
            container.addChild(childEl);
            //bind click after created node
            setClickListener(context, childEl, data, ad, order, listener, hasCache, true);
            order++;
        }
    }

    /**
     * The node's type string chooses between a container and a widget. If neither factory accepts
     * it, the result is null.
     */
    private static TemplateElement createElement(Context context, View view, ElementSize parentSize, LayoutNode ele, TemplateData data,
                                                 DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener listener, int order, boolean hasCache,
                                                 ViewStateRegistry.RefreshListener callback, String tag) {

        String type = (String) ele.get(ViewAttributes.TYPE);

        //build attributes
        AttributeMap attributes = buildAttributes(ele);

        TemplateElement result;
        TemplateContainer container = ContainerFactory.create(context, type, attributes);
        if (container != null) {
            //container
            ArrayList<LinkedTreeMap> childAttributes = (ArrayList<LinkedTreeMap>) ele.get(ViewAttributes.ITEMS);

            container.setPrimarySize(parentSize);

            if (childAttributes != null) {
                //item count from the layout
                container.setItemCount(childAttributes.size());
            }

            container.setView(view);

            // The callback is registered before the first render, so that render already fires it.
            container.bindCallback(tag, callback);

            //first layout before binding data
            container.render();

            // Restores the parent size after the first render, undoing any change prepare made to
            // it. isBound then reflects what that render left in the flag.
            container.setPrimarySize(parentSize);

            //re-layout if bound with data
            if (container.isBound()) {

                container.createView().setTag(R.id.data_bind, data);

                //item count from the bound data
                ArrayList<LinkedTreeMap> dataItems = (ArrayList<LinkedTreeMap>) data.get(ViewAttributes.ITEMS);
                container.setItemCount(dataItems.size());

                //layout with real data
                container.render();

                bindItemClick(context, container, data, ad, order, listener, hasCache);
                if (childAttributes != null && !childAttributes.isEmpty()) {
                    // Only the first layout child is used as the template for every data item.
                    LayoutNode child = new LayoutNode(childAttributes.get(0));
                    buildChildren(context, data, ad, listener, hasCache, callback, tag, container, child);
                    //a forever slide with two items gets its children built twice
                    if (dataItems.size() == 2 && container instanceof ForeverSlideComponent) {
                        buildChildren(context, data, ad, listener, hasCache, callback, tag, container, child);
                    }
                }

                if (container.createView() != null) {
                    container.createView().setTag(R.id.template_tag, tag);
                }

            } else {
                // Unbound path: one child is built per layout child, and each child shares the
                // container's own order.
                LinkedTreeMap group = new LinkedTreeMap();
                ArrayList<LinkedTreeMap> dataItems = (ArrayList<LinkedTreeMap>) data.get(ViewAttributes.ITEMS);
                if (dataItems != null && dataItems.size() > 0) {
                    // With several data items the group comes from the item at this order; with
                    // one item it comes from item 0. For example, order 2 over three items reads
                    // the GROUP_KEY map of the third item.
                    group = (LinkedTreeMap) dataItems.get(dataItems.size() > 1 ? order : 0).get(GROUP_KEY);
                }
                bindItemClick(context, container, data, ad, order, listener, hasCache);
                if (childAttributes != null && !childAttributes.isEmpty()) {
                    for (LinkedTreeMap attribute : childAttributes) {
                        container.addChild(createElement(context, container.createView(), container.getSecondarySize(), new LayoutNode(attribute), data, ad, listener, order, hasCache, callback, tag));
                        // for journal
                        container.createView().setTag(R.id.bi_bind, group);
                        container.createView().setTag(R.id.template_tag, tag);
                    }
                }

            }
            result = container;
        } else {
            //widget
            TemplateElement element = ElementFactory.create(context, type, attributes);

            if (element != null) {
                element.setPrimarySize(parentSize);

                //bind element data
                ArrayList<LinkedTreeMap> dataItems = (ArrayList<LinkedTreeMap>) data.get(ViewAttributes.ITEMS);
                LinkedTreeMap dataMap = new LinkedTreeMap();
                if (dataItems != null && dataItems.size() > 0) {
                    // Same index rule as the group: use order when there are several items, else
                    // item 0, and read that item's ELEMENT_KEY map.
                    dataMap = (LinkedTreeMap) dataItems.get(dataItems.size() > 1 ? order : 0).get(ELEMENT_KEY);
                }

                // Data tag, template tag, parent view, attributes and click are set only when the
                // element has a view and a non-empty item map. The callback and render below run
                // either way.
                if (element.createView() != null && dataMap != null && dataMap.size() > 0) {

                    String key = attributes.getValue(ViewAttributes.KEY);
                    Object val = null;
                    // Looks the value up in the item map first, then in the top-level data. A
                    // missing KEY attribute leaves val null, which is still tagged.
                    if (key != null) {
                        val = dataMap.get(key);
                        if(val == null){
                            //fall back to top-level data
                            val = data.get(key);
                        }
                    }
                    //set data object to view
                    element.createView().setTag(R.id.data_bind, val);

                    element.createView().setTag(R.id.template_tag, tag);

                    DspLogger.logInfo("add tag:" + element.createView().getClass().getName() + "-" + val);

                    element.setView(view);
                    element.setAttributes(attributes);

                    setClickListener(context, element, data, ad, order, listener, hasCache, false);
                }
                element.bindCallback(tag, callback);
                element.render();

            }
            result = element;
        }

        return result;
    }



    /**
     * Container clicks pass itemClick false, so journaling reads resource id and order from
     * top-level data.
     */
    private static void bindItemClick(Context context, TemplateElement container, TemplateData data,
                                      DSPEntity.DataBean.AD ad, int order, TemplateView.OnDSPClickListener listener, boolean hasCache) {
        setClickListener(context, container, data, ad, order, listener, hasCache, false);
    }

    /**
     * A handler is set only when the element has a view, a non-empty click attribute, and a
     * resolved value that yields a url. The click attribute names a data field, looked up first in
     * the item at order and then in the top-level data.
     */
    private static void setClickListener(final Context context, final TemplateElement element, final TemplateData data,
                                         final DSPEntity.DataBean.AD ad, final int order, final TemplateView.OnDSPClickListener listener, final boolean hasCache, final boolean itemClick) {
        if (element == null || element.createView() == null) {
            return;
        }
        final String clickStr = element.getAttributes().getValue(CLICK_KEY);
        if (TextUtils.isEmpty(clickStr)) {
            return;
        }

        //bind click after created node
        ArrayList<LinkedTreeMap> dataItems = (ArrayList<LinkedTreeMap>) data.get(ViewAttributes.ITEMS);
        LinkedTreeMap dataMap = new LinkedTreeMap();
        LinkedTreeMap group = new LinkedTreeMap();
        if (dataItems != null && dataItems.size() > 0) {
            dataMap = (LinkedTreeMap) dataItems.get(order).get(ELEMENT_KEY);
            //BI log data bind
            group = (LinkedTreeMap) dataItems.get(order).get(GROUP_KEY);
        }

        final int type;
        // A value from the item is trimmed through DspUtils; the top-level fallback is cast to
        // String and used as is.
        String tmpUrl = dataMap == null ? null : DspUtils.toTrimmedString(dataMap.get(clickStr));
        if (TextUtils.isEmpty(tmpUrl)) {
            tmpUrl = (String) data.get(clickStr);
        }

        // the click value is either "type^url" or a plain url
        String url = "";
        int symbolIndex;
        if (!TextUtils.isEmpty(tmpUrl)) {
            // "2^page" gives the type from TemplateLayoutHelper.parseInt("2") and url "page",
            // while "a^b^c" keeps only "b". "abc^" splits into one part, so type is ONE, url stays
            // empty and no handler is set. A value with no caret becomes the url with type ONE.
            if (tmpUrl.contains("^")) {
                String[] params = tmpUrl.split("\\^");
                if (params.length >= 2) {
                    symbolIndex = TemplateLayoutHelper.parseInt(params[0]);
                    url = params[1];
                    type = symbolIndex;
                } else {
                    type = ONE;
                }
            } else {
                url = tmpUrl;
                type = ONE;
            }
        } else {
            type = ONE;
        }


        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
            final String finalUrl = url;
            final LinkedTreeMap finalGroup = group;
            element.createView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Logger.info(element.createView().getClass().getSimpleName() + " be clicked，url:" + finalUrl);

                        // With no listener the ad action runs. With a listener, it runs only if
                        // the listener is cancelable and reports the click intercepted.
                        boolean needAdAction = false;
                        //click and link to url
                        if (listener != null) {
                            // The listener is called before the intercept flag is read.
                            listener.onDSPClick(order, finalUrl);
                            if (listener instanceof TemplateView.OnDSPClickCancelableListener) {
                                TemplateView.OnDSPClickCancelableListener originListener = (TemplateView.OnDSPClickCancelableListener) listener;
                                needAdAction = originListener.isClickIntercepted();
                            }
                        } else {
                            needAdAction = true;
                        }

                        if (needAdAction && !TextUtils.isEmpty(finalUrl) && ad != null) {
                            DspUtils.dispatchAdAction(context, type, finalUrl, ad);
                        }
                        // Journaling needs both an ad and group data; without them the click is
                        // still handled but not journaled.
                        if (ad != null && finalGroup != null) {

                            String key = String.valueOf(ad.getSid());
                            // Reads the stored request string under "request" plus the ad's sid,
                            // defaulting to an empty string.
                            String request = PrefsStore.getString("request" + key, "");


                            DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, ad.getSid(),
                                    request, ad.isIsDefault(),
                                    ad.getAType());
                            builder.setSize(new Size(element.createView().getWidth(), element.createView().getHeight()));

                            //copy group data into the activity element
                            String json = JsonUtils.toJson(finalGroup);
                            // Round-trips the group map through JSON to fill the activity
                            // element's fields.
                            DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement activity = JsonUtils.fromJson(json, DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement.class);
                            // These values matter only for non-item clicks: resource id and order
                            // then come from top-level data, converted through float and truncated
                            // by the cast. Item clicks take both from the group.
                            Object d10 = data.get("d10");
                            Object o = data.get(ORDER);

                            //log
                            builder.setCAID(activity.getCAID()).setSTID(activity.getSTID()).setCID(activity.getCID()).setResourceId(itemClick ? (long) activity.getResourceId() : (long) EncodeUtils.toFloat(String.valueOf(d10))).setCost(activity.getCost()).setStrategyType(activity.getStrategyType())
                                    .setContentId(activity.getContentId()).setOrder(itemClick ? activity.getOrder() : (int) EncodeUtils.toFloat((String.valueOf(o)))).setTemplateId(activity.getCreativeTemplateId()).setClickSign(clickStr).setTargetUrl(finalUrl);

                            //extend info
                            ExtJsonData ext = new ExtJsonData();
                            // Records the hasCache flag under "cache" in the extended journal
                            // data.
                            ext.put("cache", hasCache);
                            builder.setEXTJsonData(ext);
                            //journal api
                            DSPJournalCapture.getInstance().trackClick(context, builder.build());

                        }

                    } catch (Exception e) {
                        // Any exception from the listener, ad dispatch or journaling is caught and
                        // printed, so onClick does not throw.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The root click uses order 0, so its url and group come from the first data item.
     */
    private static void bindFirstClick(Context context, TemplateElement root, TemplateData data,
                                       DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener listener, boolean hasCache) {
        setClickListener(context, root, data, ad, 0, listener, hasCache, false);
    }


}
