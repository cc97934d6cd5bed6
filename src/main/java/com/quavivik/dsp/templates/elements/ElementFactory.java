/*
 * Builds the leaf template element for the "Text", "View" or "Image" type and then passes it the
 * attribute map. An empty or unknown type returns null, and in that case no attributes are set.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.AttributeMap;
import com.quavivik.dsp.templates.TemplateElement;

public class ElementFactory {

	public static final String imageType = "Image";
	public static final String textType = "Text";
	public static final String viewType = "View";

	public static TemplateElement create(Context context, String type, AttributeMap attributes) {
		if(TextUtils.isEmpty(type)){
			return null;
		}
		TemplateElement element = null;
		// The isEmpty check above is required, because a switch on a null String throws
		// NullPointerException. Matching is case-sensitive.
		switch (type){
			case ElementFactory.textType:
				TextElement te = new TextElement(context);
				element = te;
				break;
			case ElementFactory.viewType:
				ViewElement ve = new ViewElement(context);
				element = ve;
				break;
			case ElementFactory.imageType:
				ImageElement ie = new ImageElement(context);
				element = ie;
				break;

			default:
				break;
		}
		// 下面设置属性
		if (element != null) {
			element.setAttributes(attributes);
		}

		return element;
	}
}
