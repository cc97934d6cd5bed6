/*
 * Maps a template layout type string to a new container and hands it the given attributes,
 * returning null for an empty or unrecognised type, so callers must check the result.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.AttributeMap;
import com.quavivik.dsp.templates.TemplateContainer;

/**
 * 创建Component对象
 */
public class ComponentFactory {
    public static final String TYPE_VERTICAL_FIXED = "VerticalFixed";
    public static final String TYPE_HORIZONTAL_SLIDE = "HorizontalSlide";
    public static final String TYPE_FOREVER_SLIDE = "ForeverSlide";

    /**
     * 根据指定的类型、属性创建对应的TemplateContainer对象
     *
     * @param context    容器对象的上下文
     * @param type       模板的布局类型
     * @param attributes 容器对象的属性
     */
    public static TemplateContainer createComponent(Context context, String type, AttributeMap attributes) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        TemplateContainer component;
        // Matching is exact and case-sensitive because a String switch uses equals, so
        // "verticalfixed" falls to the default branch.
        switch (type) {
            case TYPE_VERTICAL_FIXED:
                component = new VerticalFixedComponent(context);
                break;
            case TYPE_HORIZONTAL_SLIDE:
                component = new HorizontalSlideComponent(context);
                break;
            case TYPE_FOREVER_SLIDE:
                component = new ForeverSlideComponent(context);
                break;
            default:
                return null;
        }
        // Attributes are applied only once construction succeeds, so the null paths never touch
        // the attribute map.
        component.setAttributes(attributes);
        return component;
    }
}
