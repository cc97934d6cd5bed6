/*
 * Holds string constants that name discovery template types. DiscoveryPageCustomAdapter compares
 * TEMPLATE_FUNCTION with a FrameGridModel's template type to choose its function layout.
 */
package com.quavivik.dict.ui.discovery;

public class CustomTemplate {
    public static final String TEMPLATE_BANNER = "carousel";
    public static final String TEMPLATE_BODY = "body";
    public static final String TEMPLATE_ITEM = "item";
    /**
     * The adapter compares this value with String.equals, so it must match the template type
     * exactly, including case.
     */
    public static final String TEMPLATE_FUNCTION = "bean";
    /**
     * 单品推荐-Book
     */
    public static final String TEMPLATE_SWIPE_BOOK = "swiper_book";
    /**
     * 单品推荐-班级
     */
    public static final String TEMPLATE_SWIPE_CLASS = "swiper_school";
    /**
     * 单品推荐-视频课
     */
    public static final String TEMPLATE_SWIPE_CCTALK = "swiper_cctalk";
    /**
     * 学习工具
     */
    public static final String TEMPLATE_STUDY_TOOL = "swpier_learning_tools";

    /**
     * DSP广告
     */
    public static final String TEMPLATE_DSP_TEMPLATE = "swpier_dsp_template";

    /**
     * 文字轮播
     */
    public static final String TEMPLATE_TEXT_ROTATE = "text_rotation";
}
