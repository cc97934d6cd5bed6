/*
 * Template leaf that shows bound text in a TextView, reading the text from the view's data_bind
 * tag. prepare applies the host attributes and sets the text. It then applies, from attributes,
 * the line count, maximum line count, font size, colour, style, gravity and an optional end
 * ellipsis. getSize reports 1 when the tag's string form is non-empty, which containers use to
 * decide visibility.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.utils.DspUtils;

import java.util.HashMap;

/**
 * 文字模板元素
 */

public class TextElement extends TemplateElement {
	public static final String styleBold = "bold";
	public static final String styleItalic = "italic";
	public static final String styleNormal = "normal";
	public static final String alignLeft = "left";
	public static final String alignRight = "right";
	public static final String alignTop = "top";
	public static final String alignBottom = "bottom";
	public static final String alignCenter = "center";
	public static final String ellipsizeOmit = "omit";
	public static final String cropValue = "crop";

	public static final String separator = "|";
	/**
	 * Only these five names map to gravity flags; any other word is ignored by parseGravity.
	 */
	private static HashMap<String, Integer> gravityByName = new HashMap<String, Integer>();
	static {
		gravityByName.put("left", Gravity.LEFT);
		gravityByName.put("right", Gravity.RIGHT);
		gravityByName.put("top", Gravity.TOP);
		gravityByName.put("bottom", Gravity.BOTTOM);
		gravityByName.put("center", Gravity.CENTER);
	}

	public Context context;
	private TextView textView;

	public TextElement(Context c) {
		context = c;
		textView = new TextView(context);
	}

	/**
	 * A null or empty value gives LEFT|START and "center" gives CENTER. "left|top" gives LEFT|TOP,
	 * while "left|middle" or three-part values keep the default.
	 */
	private static int parseGravity(String align) {
		// can be blank
		int gravity = Gravity.LEFT | Gravity.START;
		if (!TextUtils.isEmpty(align)) {
			if ((!align.contains(separator))) {
				Integer g = gravityByName.get(align);
				if (g != null) {
					gravity = g;
				}
			} else {
				// split takes a regex in which "|" means alternation. The backslash makes it
				// literal; without it the string would be split between every character.
				String[] array = align.split("\\" + separator);
				if (array.length == 2) {
					Integer a = gravityByName.get(array[0]);
					Integer b = gravityByName.get(array[1]);
					if (a != null && b != null) {
						gravity = a | b;
					}
				}
			}
		}

		return gravity;
	}

	@Override
	public int getSize(){
		// A null tag counts as 0. Otherwise String.valueOf of the tag decides, so an empty string
		// gives 0 and any other text gives 1.
		return textView.getTag(R.id.data_bind) != null && !TextUtils.isEmpty(String.valueOf(textView.getTag(R.id.data_bind))) ? 1 : 0;
	}

	@Override
	public View createView() {
		return textView;
	}

	@Override
	protected void prepare() {

		if(textView != null){
			TemplateLayoutHelper.applyAttributesToHostView(context, getAttributes(), this);
			String bindData = DspUtils.toTrimmedString(textView.getTag(R.id.data_bind));
			String fontSize = getAttributes().getValue("font_size");
			String fontColor = getAttributes().getValue("font_color");
			String fontStyle = getAttributes().getValue("font_style");
			String alignValue = getAttributes().getValue("align");
			String ellipsizeValue = getAttributes().getValue("ellipsize");

			String lines = getAttributes().getValue("lines");
			String maxLines = getAttributes().getValue("max_lines");

			// Turning off font padding removes the extra space above and below the glyphs, so line
			// height follows the text size more closely.
			textView.setIncludeFontPadding(false);
			textView.setText(bindData);

			// Only positive counts are applied. Because setMaxLines runs after setLines, lines=2
			// with max_lines=3 gives a minimum of 2 and a maximum of 3 lines.
			if(!TextUtils.isEmpty(lines)){
				int lineCount = TemplateLayoutHelper.parseInt(lines);
				if(lineCount > 0){
					textView.setLines(lineCount);
				}
			}
			if(!TextUtils.isEmpty(maxLines)){
				int maxlineCount = TemplateLayoutHelper.parseInt(maxLines);
				if(maxlineCount > 0){
					textView.setMaxLines(maxlineCount);
				}
			}
			if(!TextUtils.isEmpty(fontSize)) {
				// TextView.setTextSize(float) interprets the value as sp.
				textView.setTextSize(TemplateLayoutHelper.parseInt(fontSize));
			}
			// 设置颜色
			if(!TextUtils.isEmpty(fontColor)) {
				textView.setTextColor(TemplateLayoutHelper.parseColor(fontColor));
			}
			// 设置文字风格
			if (TextUtils.equals(fontStyle, styleBold)) {
				textView.setTypeface(null, Typeface.BOLD);
			} else if (TextUtils.equals(fontStyle, styleItalic)) {
				textView.setTypeface(null, Typeface.ITALIC);
			} else {
				// A missing or unknown style resets to normal.
				textView.setTypeface(null, Typeface.NORMAL);
			}

			textView.setGravity(parseGravity(alignValue));
			// Only "omit" adds an end ellipsis; other values leave the current ellipsize setting
			// unchanged.
			if (TextUtils.equals(ellipsizeOmit, ellipsizeValue)) {
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

}
