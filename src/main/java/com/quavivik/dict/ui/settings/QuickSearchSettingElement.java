/*
 * Switch row that turns quick search on or off. The state is stored in ApplicationConfiguration
 * under QUICK_FUNCTION_STATUS_ID as the strings "open" or "close". renderView reads the stored
 * value to set the switch without firing a listener. It then attaches a listener that, on each
 * user toggle, reports a tracking event, writes the new value and calls sync. The configuration
 * instance is captured as a final local so the listener writes to the same object it was read
 * from.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.widget.SwitchButton;

import java.util.HashMap;

public class QuickSearchSettingElement extends SettingElement
{

	public QuickSearchSettingElement(Context context, int order, String type)
	{
		super(context, order, type);
	}

	@Override
	public CharSequence getSettingName()
	{
		return getContext().getString(R.string.settings_element_quickSearch);
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.settings_element_switchbtn;
	}

	@Override
	protected Holder createHolder(View view)
	{
		QuickSearchHolder mHolder = new QuickSearchHolder();
		mHolder.mSettingView = (TextView) view.findViewById(R.id.settings_element_name);
		mHolder.mSettingIcon = (ImageView) view.findViewById(R.id.settings_element_icon);
		mHolder.mSwitchBtn = (SwitchButton) view.findViewById(R.id.settings_switch_btn);
		return mHolder;
	}

	@Override
	protected void renderView(Holder holder)
	{
		QuickSearchHolder mHolder = (QuickSearchHolder) holder;
		mHolder.mSettingView.setText(getSettingName());
		mHolder.mSettingIcon.setImageResource(R.drawable.icon_my_fastsearch);
		final ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
		mHolder.mSwitchBtn.setOnCheckedChangeListener(null);
		// "open".equals tolerates null, so a missing value, or anything other than "open", shows
		// the switch off.
		if ("open".equals((String) configuration.getConfiguration(ApplicationConfiguration.ConfigFieldIds.QUICK_FUNCTION_STATUS_ID)))
		{
			mHolder.mSwitchBtn.setChecked(true);
		}
		else
		{
			mHolder.mSwitchBtn.setChecked(false);
		}
		// Set after setChecked, so no render reports or writes. The earlier listener is
		// detached before setChecked runs.
		mHolder.mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{				
				markBuriedPoint(isChecked);
				String value = isChecked ? "open" : "close";
				// Writes "open" for checked and "close" for unchecked, the same strings the read
				// above compares against; sync follows each write.
				configuration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.QUICK_FUNCTION_STATUS_ID, value);
				configuration.sync();
			}

		});
	}

	/**
	 * Sends the MY_FAST event with one "result" parameter, taken from the start or close string
	 * resource depending on the new state.
	 */
	private void markBuriedPoint (boolean status) {
		Resources resources = getContext().getResources();
		String result = status ? resources.getString(R.string.start) : resources.getString(R.string.close);
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("result", result);
		BuriedPointReporter.reportEvent(getContext(), BuriedPointType.MY_FAST, params);
	}

	/**
	 * Private, so only this element builds or reads these holders.
	 */
	private class QuickSearchHolder extends Holder
	{
		TextView mSettingView;
		ImageView mSettingIcon;
		SwitchButton mSwitchBtn;
	}

}
