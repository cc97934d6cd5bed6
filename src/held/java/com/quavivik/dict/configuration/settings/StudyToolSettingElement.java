/*
 * Settings row that shows the study tool label above a StudyToolDownloadView listing study tool
 * items. createHolder binds the label and download view into a StudyToolHolder, reusing a matching
 * holder from the tag. renderView sets the label, hides the CCTALK and CICHANG types, and adds
 * DAHUJIANG and WANGXIAO items named from app string resources. No touch or click handling is
 * attached to the row itself.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dict.R;

import o.AppContext;
import o.BaseSettingElement;
import o.StringResUtil;
import o.SettingsConfig;
import o.StudyToolDownloadView;
import o.StudyToolItem;
import o.StudyToolItemFactory;
import o.StudyToolType;

public class StudyToolSettingElement extends BaseSettingElement {
	public static final String DEFAULT_STUDY_TOOL_SETTING_NAME = StringResUtil.getString(R.string.settings_element_studyTool);

	public StudyToolSettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config);
	}

	@Override
	public int getLayoutID() {
		return R.layout.settings_study_tool_element;
	}

	@Override
	protected ElementHolder createHolder(View view) {
		ElementHolder tag = (ElementHolder) view.getTag();
		// A tag of any other holder type, or no tag at all, is replaced with a fresh holder before
		// the views are bound.
		if (!(tag instanceof StudyToolHolder)) {
			tag = new StudyToolHolder();
		}
		StudyToolHolder sh = (StudyToolHolder) tag;
		sh.mSettingView = (TextView) view.findViewById(R.id.settings_element_name);
		sh.mDownloadView = (StudyToolDownloadView) view.findViewById(R.id.settings_element_hj_download);
		return sh;
	}

	@Override
	protected void renderView(ElementHolder hdrBase, int position) {
		StudyToolHolder sh = (StudyToolHolder) hdrBase;
		sh.mSettingView.setText(getSettingName());
		StudyToolDownloadView v = sh.mDownloadView;
		// Runs on every render, so hideTypes and both addItem calls repeat each time the row is
		// rebound.
		v.hideTypes(StudyToolType.CCTALK, StudyToolType.CICHANG);
		StudyToolItem item = StudyToolItemFactory.create(StudyToolType.DAHUJIANG);
		// Item names are read through the application-wide context, not the element's context.
		item.setName(AppContext.appContext.getString(R.string.studytools_dahujiang));
		v.addItem(item);
		item = StudyToolItemFactory.create(StudyToolType.WANGXIAO);
		item.setName(AppContext.appContext.getString(R.string.studytools_wangxiao));
		v.addItem(item);
	}

	@Override
	public CharSequence getSettingName() {
		return DEFAULT_STUDY_TOOL_SETTING_NAME;
	}

	@Override
	protected Class<? extends ElementHolder> getHolderClass() {
		return null;
	}

	public class StudyToolHolder extends ElementHolder {
		TextView mSettingView;
		StudyToolDownloadView mDownloadView;
	}
}
