package common;

import android.preference.Preference;

import com.quavivik.dict.R;
import com.quavivik.dict.SettingActivity;

/** Shows a changed network or font size choice in its summary and applies the quick-query box. */
public class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	private final SettingActivity activity;

	public PreferenceChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals(activity.getString(R.string.networkSetKey))) {
			activity.setnetworkSetSummary(Integer.parseInt((String) newValue));
		} else if (key.equals(activity.getString(R.string.fontSizeSetKey))) {
			activity.setFontSizeSetSummary(Integer.parseInt((String) newValue));
		} else if (key.equals(activity.getString(R.string.fastSearchSetKey))) {
			activity.setQuickSearchNotify((Boolean) newValue);
		}
		return true;
	}
}
