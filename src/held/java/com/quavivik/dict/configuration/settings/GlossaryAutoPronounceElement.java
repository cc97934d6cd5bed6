/*
 * A settings row with a switch that turns automatic pronunciation for the glossary on or off.
 * renderView reads the stored value from the shared application configuration and shows the switch
 * as checked only when that value equals "open". It then installs a listener that writes "open" or
 * "close" on each change and calls sync on the configuration.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;

import common.BaseSettingsElement;
import common.SwitchButton;
import common.StringResUtil;
import common.SettingsParams;

/**
 * 生词本自动发音设置元素
 */
public class GlossaryAutoPronounceElement extends BaseSettingsElement
{
	public static final String SETTINGS_ELEMENT_GLOSSARYAUTO = StringResUtil.getString(R.string.settings_element_glossaryAuto);
	
	/**
	 * Unlike the expandable rows, the layout here is fixed: getLayoutID always returns this switch
	 * layout.
	 */
	public static final Integer DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID = R.layout.settings_element_switchbtn;
	
	private final String mSettingName;
	
	/**
	 * 布局实例化
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public GlossaryAutoPronounceElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement);
		mSettingName = SETTINGS_ELEMENT_GLOSSARYAUTO;
	}
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 * @param aSettingName 设置元素名称
	 */
	public GlossaryAutoPronounceElement(Context aContext, SettingsParams aExpandableSettingElement, String aSettingName)
	{
		super(aContext, aExpandableSettingElement);
		mSettingName = aSettingName;
	}
	
	
	/**
	 * 获取设置元素名称
	 * 
	 * @return 返回设置中元素名称
	 */
	@Override
	public CharSequence getSettingName()
	{
		return mSettingName;
	}

	/**
	 * 获取元素布局文件id
	 * 
	 * @return 返回布局文件id
	 */
	@Override
	public int getLayoutID()
	{
		return DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID;
	}
	
	/**
	 * 创建Holder对象
	 * 
	 * @param aView 视图对象
	 * @return 返回该视图的Holder对象
	 */
	@Override
	protected Holder createHolder(View aView)
	{
		// A tag that is already an AutoPronounceHolder is reused; otherwise, null included, a new
		// holder is created. In both cases the label and switch views are looked up again.
		Holder holder = (Holder)aView.getTag();
		if(!(holder instanceof AutoPronounceHolder)){
			holder = new AutoPronounceHolder();
		}
		AutoPronounceHolder hitHolder = (AutoPronounceHolder)holder;		
		hitHolder.mSettingView = (TextView)aView.findViewById(R.id.settings_element_name);
		hitHolder.mSwitchBtn = (SwitchButton) aView.findViewById(R.id.settings_auto_pronounce_open);

		return holder;
	}
	
	/**
	 * 通过Holder对象配置相关信息
	 * 
	 * @param aHolder Holder对象
	 * @param aIndex 对象（布局文件）号
	 */
	@Override
	protected void renderView(Holder aHolder, int aIndex)
	{
		AutoPronounceHolder holder = (AutoPronounceHolder)aHolder;
		// Uses the field directly rather than getSettingName, so overriding getSettingName in a
		// subclass does not change the displayed text.
		holder.mSettingView.setText(this.mSettingName);
		final ApplicationConfiguration configuration = ApplicationConfiguration.getInstance(getContext());
		// Any stored value other than "open", including null or "close", shows the switch as off.
		// The explicit cast to String throws a ClassCastException if the configuration holds a
		// different type.
		if("open".equals((String) configuration.getConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID)))
		{
			holder.mSwitchBtn.setChecked(true);
		}
		else
		{
			holder.mSwitchBtn.setChecked(false);
		}
		
		// The listener is attached only after the switch has been set, so this render's own
		// setChecked call does not reach it.
		holder.mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					configuration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID, "open");
				}else{
					configuration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID, "close");
				}
				configuration.sync();
			}
		});
	}
	
	/**
	 * 获取Holder的Class对象
	 * 
	 * @return 返回null
	 */
	@Override
	protected Class<? extends Holder> getHolderClass()
	{
		return null;
	}
	
	

	/**
	 * 自动发音界面UI元素对象
	 *
	 */
	public class AutoPronounceHolder extends Holder
	{
		TextView mSettingView;
		SwitchButton mSwitchBtn;
	}

}
