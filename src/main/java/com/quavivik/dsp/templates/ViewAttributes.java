/*
 * Names the string keys read from layout JSON nodes. Box, alignment and structure keys sit at the
 * top level, and keys for one kind of view sit in nested interfaces. Some of those extend
 * ViewAttributes to inherit the common keys.
 */
package com.quavivik.dsp.templates;

public interface ViewAttributes {


    String ID = "id";

    String CORNER = "corner";
    String ALPHA = "alpha";


    String WIDTH = "width";
    String HEIGHT = "height";
    String MARGIN = "margin";
    String MARGIN_TOP = "margin_top";
    String MARGIN_LEFT = "margin_left";
    String MARGIN_RIGHT = "margin_right";
    String MARGIN_BOTTOM = "margin_bottom";
    String PADDING = "padding";
    String PADDING_TOP = "padding_top";
    String PADDING_LEFT = "padding_left";
    String PADDING_RIGHT = "padding_right";
    String PADDING_BOTTOM = "padding_bottom";

    String BACKGROUND_COLOR = "background_color";

    /**
     * TYPE chooses the factory product, and KEY names the data field a widget shows. ITEMS holds
     * child nodes in a layout and the item list in data, and buildAttributes leaves it out of
     * attribute maps.
     */
    String TYPE = "type";
    String KEY = "key";
    String ITEMS = "items";

    //align rules
    String ALIGN_PARENT_RIGHT = "align_parentRight";
    String ALIGN_PARENT_LEFT = "align_parentLeft";
    String ALIGN_PARENT_TOP = "align_parentTop";
    String ALIGN_PARENT_BOTTOM = "align_parentBottom";
    String CENTER_IN_PARENT = "center_inParent";
    /**
     * From here down the keys place an element relative to another element rather than to its
     * parent.
     */
    String ALIGN_BOTTOM_OF = "align_bottomOf";
    String ALIGN_TOP_OF = "align_topOf";
    String ALIGN_RIGHT_OF = "align_rightOf";
    String ALIGN_LEFT_OF = "align_leftOf";
    String TO_RIGHT_OF = "to_rightOf";
    String TO_LEFT_OF = "to_leftOf";
    String TO_TOP_OF = "to_topOf";
    String TO_BOTTOM_OF = "to_bottomOf";




    /**
     * Does not extend ViewAttributes, so it carries only the divider keys. ListAttributes inherits
     * them.
     */
    interface DividerAttributes{
        String dividerColor = "divider_color";
        String horizontalDivider = "horizontal_divider";
        String verticalDivider = "vertical_divider";
        String divider = "divider";
    }

    interface BackgroundImageAttributes{

        String backgroundImage = "background_image";


    }

    interface TextAttributes extends ViewAttributes{


        String fontSize = "font_size";
        String fontColor = "font_color";
        String fontStyle = "font_style";
        String align = "align";
        String ellipsize = "ellipsize";
        String lines = "lines";
        String maxLines = "max_lines";
    }

    interface CommonAttributes extends ViewAttributes{




    }

    interface GradientAttributes extends ViewAttributes{


        String gradient = "gradient";
    }

    interface ListAttributes extends DividerAttributes{
        String visibleCount = "visible_count";
    }


    interface DirectionAttributes extends ViewAttributes{
        String direction = "direction";
    }

    interface ScaleTypeAttributes extends ViewAttributes{
        String scaleType = "scale_type";
    }

    /**
     * Keys for scrolling containers. Like DividerAttributes and BackgroundImageAttributes, it
     * stands alone without the common keys.
     */
    interface ScrollAttributes{
        String pageAnchor = "page_anchor";
        String anchorOffset = "anchor_offset";
        String autoScroll = "auto_scroll";
        String interval = "interval";
    }
}
