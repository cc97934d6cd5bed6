/*
 * Turns a template type name into a new container and hands it the attribute map. The
 * VerticalFixed, HorizontalSlide and ForeverSlide components are also marked bound with
 * setBound(true). "RelativeLayout" yields the rounded container, "LinearLayout" the plain linear
 * one and "DataShowView" the background-image linear one. An empty or unknown type returns null,
 * so callers must check the result.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.AttributeMap;
import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.components.ForeverSlideComponent;
import com.quavivik.dsp.templates.components.HorizontalSlideComponent;
import com.quavivik.dsp.templates.components.VerticalFixedComponent;

public class ContainerFactory {

	/**
	 * These values are the exact strings create() matches. Matching is case-sensitive, so
	 * "linearlayout" falls to the default branch and yields null.
	 */
	public final static String foreverSlide = "ForeverSlide";
	public final static String verticalFixed = "VerticalFixed";
	public final static String horizontalSlide = "HorizontalSlide";
	public final static String relativeLayout = "RelativeLayout";
	public final static String linearLayout = "LinearLayout";
	public final static String dataShowView = "DataShowView";
	
	public static TemplateContainer create(Context context, String type, AttributeMap attributes){
		if(TextUtils.isEmpty(type)){
			return null;
		}
		TemplateContainer container = null;
		// The isEmpty check above is required, because a switch on a null String throws
		// NullPointerException.
		switch (type){
			case ContainerFactory.relativeLayout:
				RoundedContainer rc = new RoundedContainer(context);
				rc.setAttributes(attributes);
				container = rc;
				break;
			case ContainerFactory.verticalFixed:
				VerticalFixedComponent vfc = new VerticalFixedComponent(context);
				vfc.setAttributes(attributes);
				// Only the three component types are given setBound(true); the layout-based
				// containers leave that setting unchanged.
				vfc.setBound(true);
				container = vfc;
				break;
			case ContainerFactory.horizontalSlide:
				HorizontalSlideComponent hsc = new HorizontalSlideComponent(context);
				hsc.setAttributes(attributes);
				hsc.setBound(true);
				container = hsc;
				break;

			case ContainerFactory.linearLayout:
				LinearContainer bc = new LinearContainer(context);
				bc.setAttributes(attributes);
				container = bc;
				break;
			case ContainerFactory.dataShowView:
				BackgroundLinearContainer dsv = new BackgroundLinearContainer(context);
				dsv.setAttributes(attributes);
				container = dsv;
				break;

			case ContainerFactory.foreverSlide:
				ForeverSlideComponent fsc = new ForeverSlideComponent(context);
				fsc.setAttributes(attributes);
				container = fsc;
				fsc.setBound(true);
				break;
			default:
				break;
		}
		return container;
	}
}
