/*
 * Turns a template element's string attributes into properties on an Android view: its id,
 * padding, size, background colour, corners or gradient, alpha, and margins with layout params.
 * applyAttributesToHostView has the element create its view, then hands it to applyAttributes.
 * applyAttributes sets the view's properties in a fixed order and ends by building layout params.
 * Sizes are resolved against the element's primary size, minus the padding of the element's view,
 * and the result is stored back on the element as its secondary size. Relative-layout anchors are
 * looked up by name through ViewIdUtils, so an anchor only resolves once its view has been
 * registered there.
 */
package com.quavivik.dsp.templates.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.templates.AttributeMap;
import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.imageselector.view.RoundedImageView;

import com.quavivik.common.util.DensityUtils;

public class TemplateLayoutHelper {

    public static final String EMPTY_VALUE_A = "";
    private static final String PERCENT_SUFFIX = "%";
    private static final String MATCH_PARENT = "match_parent";
    private static final String WRAP_CONTENT = "wrap_content";
    private static final String EMPTY_VALUE_E = "";
    private static final String COLOR_PREFIX = "#";
    private static final String TRUE_VALUE = "true";
    private static final String EMPTY_VALUE_H = "";
    private static final String EMPTY_VALUE_I = "";

    /**
     * Reads the width and height strings and resolves each against the element's available space.
     * It records the result on the element as its secondary size before returning it. Each
     * dimension comes back as pixels or as ViewGroup.LayoutParams.WRAP_CONTENT (-2).
     */
    @NonNull
    public static ElementSize buildSize(Context context, AttributeMap attrMap, TemplateElement element) {
        String szStr = attrMap.getValue("width");
        String shStr = attrMap.getValue("height");

        ElementSize sizeTmp = computeSize(context, szStr, shStr, element);
        element.setSecondarySize(sizeTmp);

        DspLogger.logInfo("width string:" + szStr + ", width:" + sizeTmp.getWidth() + "height string:" + shStr + ",height:" + sizeTmp.getHeight());
        return sizeTmp;
    }

    /**
     * Drops any fractional part and converts dp to pixels, so "12.7" is treated as 12 dp. Null,
     * empty or unparseable text becomes 0 dp.
     */
    public static int parseDimension(Context context, String val) {
        return DensityUtils.dp2px(context, parseInt(val));
    }

    /**
     * Works exactly like parseDimension; the height gets no separate handling.
     */
    public static int parseHeight(Context context, String val) {
        return DensityUtils.dp2px(context, parseInt(val));
    }

    /**
     * The size starts as defSize and stays there when sizeStr is null or empty, or when no branch
     * matches.
     */
    public static int resolveSize(Context context, String sizeStr, int defSize, int fullSize) {
        int size = defSize;
        if (!TextUtils.isEmpty(sizeStr)) {
            if (sizeStr.endsWith(EMPTY_VALUE_A)) {
                sizeStr = sizeStr.substring(0, sizeStr.length() - 2);
                size = parseDimension(context, sizeStr);
            } else if (sizeStr.endsWith(PERCENT_SUFFIX)) {
                sizeStr = sizeStr.substring(0, sizeStr.length() - PERCENT_SUFFIX.length());
                int s = parseInt(sizeStr);
                // The product is formed before the integer division, so 33% of 100 gives 33 and
                // any fraction is cut off.
                size = fullSize * s / 100;
            } else if (TextUtils.equals(sizeStr, MATCH_PARENT)) {
                // This is the full pixel size passed in, not the MATCH_PARENT constant, so the
                // view gets a fixed size.
                size = fullSize;
            } else if (TextUtils.equals(sizeStr, WRAP_CONTENT)) {
                size = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return size;
    }

    /**
     * The available space is the element's primary size minus the left and right, or top and
     * bottom, padding of the element's view. For example, a width of 400 with 16 px padding on
     * each side leaves 368. With no element or no primary size, both are 0, and unset strings also
     * resolve to 0.
     */
    private static ElementSize computeSize(Context context, String szStr, String shStr, TemplateElement e) {
        int fsw = 0;
        int fsh = 0;
        if (e != null && e.getPrimarySize() != null) {
            fsw = e.getPrimarySize().getWidth();
            fsh = e.getPrimarySize().getHeight();
            if (e.getView() != null) {
                fsw = e.getPrimarySize().getWidth() - e.getView().getPaddingLeft() - e.getView().getPaddingRight();
                fsh = e.getPrimarySize().getHeight() - e.getView().getPaddingTop() - e.getView().getPaddingBottom();
            }
        }

        int sw = resolveSize(context, szStr, 0, fsw);
        int sh = resolveSize(context, shStr, 0, fsh);
        return new ElementSize(sw, sh);
    }

    /**
     * Returns Color.WHITE for null, empty or unparseable input. A parse failure is printed and
     * swallowed, never rethrown.
     */
    public static int parseColor(String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            if (!colorStr.startsWith(COLOR_PREFIX)) {
                colorStr = EMPTY_VALUE_E + colorStr;
            }
            // Expands the four-character short form by doubling each hex digit, so "#abc" becomes
            // "#aabbcc".
            if (colorStr.length() == 4) {
                colorStr = COLOR_PREFIX + colorStr.charAt(1) + colorStr.charAt(1) + colorStr.charAt(2) + colorStr.charAt(2)
                        + colorStr.charAt(3) + colorStr.charAt(3);
            }
            try {
                return Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Color.WHITE;
    }

    public static String normalizeValue(String val) {
        return removeSuffix(val, EMPTY_VALUE_A);
    }

    /**
     * Any parse failure, including a null string (Float.parseFloat throws on null), is logged and
     * yields 0.
     */
    public static float parseFloat(String fval) {
        try {
            return Float.parseFloat(fval);
        } catch (Exception e) {
            DspLogger.logDebug("to float error: " + fval + "," + e.getMessage());
            return 0f;
        }
    }

    /**
     * Truncates toward zero through the float cast, so "3.9" gives 3 and "-2.5" gives -2. Values
     * beyond int range saturate at the int limits.
     */
    public static int parseInt(String s) {
        if(TextUtils.isEmpty(s)) {
            return 0;
        }
        return (int) parseFloat(s);
    }

    /**
     * Returns src unchanged unless both strings are non-empty and src really ends with the suffix;
     * for example, "12dp" with "dp" gives "12". Null src comes back as null.
     */
    public static String removeSuffix(String src, String end) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(end) && src.endsWith(end)) {
            src = src.substring(0, src.length() - end.length());
        }
        return src;
    }

    public static void applyAttributesToHostView(Context context, AttributeMap attributes, TemplateElement element) {
        View view = element.createView();

        applyAttributes(context, attributes, element, view);

    }

    /**
     * The view must not be null, since setId is called on it without a check. The background
     * colour is set before the corner and gradient branches, which may then replace it.
     */
    public static void applyAttributes(Context context, AttributeMap attributes, TemplateElement element, View view) {
        String idString = attributes.getValue("");
        // A fresh id is taken on every call and stored under the view's name, so views processed
        // later can refer to this one by name in their relative rules.
        int newId = ViewIdUtils.nextViewId();
        ViewIdUtils.putIdForName(idString, newId);

        view.setId(newId);

        String margin = normalizeValue(attributes.getValue("margin"));
        String marginTop = normalizeValue(attributes.getValue("margin_top"));
        String marginBottom = normalizeValue(attributes.getValue("margin_bottom"));
        String marginLeft = normalizeValue(attributes.getValue("margin_left"));
        String marginRight = normalizeValue(attributes.getValue("margin_right"));

        String padding = normalizeValue(attributes.getValue("padding"));
        String paddingTop = normalizeValue(attributes.getValue("padding_top"));
        String paddingBottom = normalizeValue(attributes.getValue("padding_bottom"));
        String paddingLeft = normalizeValue(attributes.getValue("padding_left"));
        String paddingRight = normalizeValue(attributes.getValue("padding_right"));

        // Each side uses its own value when one is given and otherwise falls back to the general
        // padding, which becomes 0 when that is absent too. For example, padding 8 with
        // padding_left 4 gives 4 dp on the left and 8 dp elsewhere, each converted to pixels.
        view.setPadding(TextUtils.isEmpty(paddingLeft) ? parseDimension(context, padding) : parseDimension(context, paddingLeft),
                TextUtils.isEmpty(paddingTop) ? parseDimension(context, padding) : parseDimension(context, paddingTop),
                TextUtils.isEmpty(paddingRight) ? parseDimension(context, padding) : parseDimension(context, paddingRight),
                TextUtils.isEmpty(paddingBottom) ? parseDimension(context, padding) : parseDimension(context, paddingBottom));

        // The size is computed here but only takes effect through the layout params built at the
        // end.
        ElementSize size = buildSize(context, attributes, element);
        String bgColor = attributes.getValue("background_color");
        String bgCorner = attributes.getValue("corner");
        String alphaStr = attributes.getValue("alpha");
        String gradient = attributes.getValue("gradient");
        if (!TextUtils.isEmpty(bgColor)) {
            view.setBackgroundColor(parseColor(bgColor));
        }
        // A rounded image always gets a pixel radius from the corner value, which becomes 0 when
        // no corner is given.
        if (view instanceof RoundedImageView) {
            ((RoundedImageView)view).setCornerRadius(parseFloat(String.valueOf(parseDimension(context, bgCorner))));
        }
        if (!TextUtils.isEmpty(alphaStr)) {
            view.setAlpha(parseFloat(alphaStr));
        }

        boolean hasCorner = !TextUtils.isEmpty(bgCorner);
        // A gradient needs at least one space inside the trimmed text; applyGradient then also
        // needs three space-separated tokens.
        boolean hasGradient = !TextUtils.isEmpty(gradient) && gradient.trim().contains(" ");
        if (hasGradient) {
            applyGradient(context, view, bgCorner, gradient, hasCorner);
        } else if (hasCorner) {
            // Without a gradient, a corner swaps the plain background for a rounded PaintDrawable.
            // If no background colour is given, parseColor makes that drawable white.
            PaintDrawable pd = new PaintDrawable(parseColor(bgColor));
            pd.setCornerRadius(parseDimension(context, bgCorner));
            view.setBackgroundDrawable(pd);
        }

        // Margins use the same per-side fallback to the general margin as padding does.
        int leftMargin = TextUtils.isEmpty(marginLeft) ? parseDimension(context, margin) : parseDimension(context, marginLeft);
        int topMargin = TextUtils.isEmpty(marginTop) ? parseDimension(context, margin) : parseDimension(context, marginTop);
        int rightMargin = TextUtils.isEmpty(marginRight) ? parseDimension(context, margin) : parseDimension(context, marginRight);
        int bottomMargin = TextUtils.isEmpty(marginBottom) ? parseDimension(context, margin) : parseDimension(context, marginBottom);

        // When the element's view is a LinearLayout, linear params are used and every relative
        // rule is ignored. In both cases the params are stored on the view and on the element.
        if (element.getView() != null &&
                element.getView() instanceof LinearLayout) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(layoutParams);
            element.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.getWidth(), size.getHeight());
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            String toTopOfId = attributes.getValue("to_topOf");
            String toBottomOfId = attributes.getValue("to_bottomOf");
            String toLeftOfId = attributes.getValue("to_leftOf");
            String toRightOfId = attributes.getValue("to_rightOf");

            String alignTopId = attributes.getValue("align_topOf");
            String alignBottomId = attributes.getValue("align_bottomOf");
            String alignLeftId = attributes.getValue("align_leftOf");
            String alignRightId = attributes.getValue("align_rightOf");

            String alignParentTop = attributes.getValue("align_parentTop");
            String alignParentBottom = attributes.getValue("align_parentBottom");
            String alignParentLeft = attributes.getValue("align_parentLeft");
            String alignParentRight = attributes.getValue("align_parentRight");

            String centerInParent = attributes.getValue("center_inParent");

            // Each anchor name is turned into an id through ViewIdUtils, which returns 0 for a
            // name not yet registered. An anchor must therefore be processed before the views that
            // refer to it.
            if (!TextUtils.isEmpty(toTopOfId)) {
                layoutParams.addRule(RelativeLayout.ABOVE, ViewIdUtils.getIdForName(toTopOfId));
            }

            if (!TextUtils.isEmpty(toBottomOfId)) {
                layoutParams.addRule(RelativeLayout.BELOW, ViewIdUtils.getIdForName(toBottomOfId));
            }

            if (!TextUtils.isEmpty(toLeftOfId)) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, ViewIdUtils.getIdForName(toLeftOfId));
            }

            if (!TextUtils.isEmpty(toRightOfId)) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIdUtils.getIdForName(toRightOfId));
            }

            if (!TextUtils.isEmpty(alignTopId)) {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, ViewIdUtils.getIdForName(alignTopId));
            }

            if (!TextUtils.isEmpty(alignBottomId)) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIdUtils.getIdForName(alignBottomId));
            }

            if (!TextUtils.isEmpty(alignLeftId)) {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ViewIdUtils.getIdForName(alignLeftId));
            }

            if (!TextUtils.isEmpty(alignRightId)) {
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIdUtils.getIdForName(alignRightId));
            }

            // Only the exact text "true" turns on a parent rule; -1 is the value of
            // RelativeLayout.TRUE.
            if (TextUtils.equals(alignParentTop, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            }

            if (TextUtils.equals(alignParentBottom, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }

            if (TextUtils.equals(alignParentLeft, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            }

            if (TextUtils.equals(alignParentRight, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }

            if (TextUtils.equals(centerInParent, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            }

            view.setLayoutParams(layoutParams);
            element.setLayoutParams(layoutParams);
        }

    }

    /**
     * Splits on single spaces: token 0 is the direction, tokens 1 and 2 are the two colours, and
     * extra tokens are ignored. Doubled spaces produce empty tokens, which parseColor turns into
     * white. If no drawable is built, the view's background is left untouched.
     */
    private static void applyGradient(Context context, View view, String bgCorner, String gradient, boolean hasCorner) {
        String[] gradientArr = gradient.split(" ");
        if (gradientArr.length >= 3) {
            String direction = gradientArr[0];
            GradientDrawable gradientDrawable = null;
            int[] gradientColors = new int[]{parseColor(gradientArr[1]), parseColor(gradientArr[2])};
            if (TextUtils.equals(direction, "")) {
                // left to right
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        gradientColors);
            } else if (TextUtils.equals(direction, "")) {
                // top to bottom
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors);
            }
            if (gradientDrawable != null) {
                if (hasCorner) {
                    gradientDrawable.setCornerRadius(parseDimension(context, bgCorner));
                }
                // setBackground exists from API 16; older devices fall back to the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(gradientDrawable);
                } else {
                    view.setBackgroundDrawable(gradientDrawable);
                }
            }
        }
    }
}
