/*
 * Holds word-list settings: a review reminder with its clock time, auto-pronunciation, and the
 * SELECT_BOOK_CAN_SHOW flag. The reminder flag, the reminder time and SELECT_BOOK_CAN_SHOW live in
 * the "statistics_config" preferences through PreferenceHelper2, while auto-pronunciation lives in
 * ApplicationConfiguration. refreshRemindViews redraws the reminder row from stored values on
 * resume and after the reminder dialog closes. The reminder switch saves its state, schedules or
 * cancels the alarm, then redraws. Every switch change is also reported to analytics.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.dialog.ReviewRemindDialog;
import com.quavivik.dict.ui.widget.SwitchButton;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.ReviewReminderNotification;

import java.util.Calendar;
import java.util.HashMap;

public class GlossarySettingsActivity extends AbstractSettingsActivity {
	/**
	 * Preferences file holding the reminder flag, the reminder time and SELECT_BOOK_CAN_SHOW.
	 */
	private final String PREFS_NAME = "statistics_config";

	private RelativeLayout remindLayout;
	private TextView remindTitle;
	private TextView remindTimeView;
	private SwitchButton remindSwitch;

	@Override
	protected int getLayoutId() {
		return R.layout.settings_glossary_settings_layout;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, GlossarySettingsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void customInitialize() {
		super.customInitialize();
		
		remindLayout = (RelativeLayout) findViewById(R.id.settings_glossary_remindLayout);
		remindTitle = (TextView) findViewById(R.id.settings_glossary_remindTitle);
		remindTimeView = (TextView) findViewById(R.id.settings_glossary_remindTime);
		remindSwitch = (SwitchButton) findViewById(R.id.settings_glossary_remindReview);
		SwitchButton autoPronounceSwitch = (SwitchButton) findViewById(R.id.settings_glossary_autoPronounce);
		SwitchButton collectSelectionSwitch = (SwitchButton) findViewById(R.id.settings_glossary_collectSelection);

		remindLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the dialog redraws the reminder row, so whatever the dialog stored is
				// shown; the row is clickable only while the reminder is on.
				ReviewRemindDialog dialog = new ReviewRemindDialog(GlossarySettingsActivity.this, true);
				dialog.setOnDismissListener(dismissListener);
				dialog.show();
			}
		});

		remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String, String> params = new HashMap<>();
				params.put("result", getString(isChecked ? R.string.start : R.string.close));
				BuriedPointReporter.report(GlossarySettingsActivity.this,
						BuriedPointType.MY_WORDLIST_REMINDER, params);
				// The save comes before the redraw because refreshRemindViews reads the flag back
				// from preferences.
				saveRemindSetting(isChecked);
				refreshRemindViews();
			}
		});

		ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
		// State is restored before the listener is attached, and a missing value counts as off.
		autoPronounceSwitch.setChecked("open".equals(configuration.getConfiguration(ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID)), false);
		autoPronounceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String value = isChecked ? "open" : "close";
				configuration.setConfiguration(ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID, value);
				// The value is synced at once, since this screen has no onPause flush.
				configuration.sync();
				HashMap<String, String> params = new HashMap<>();
				params.put("result", getString(isChecked ? R.string.start : R.string.close));
				BuriedPointReporter.report(GlossarySettingsActivity.this,
						BuriedPointType.MY_WORDLIST_AUDIO, params);
			}
		});

		// Defaults to true, so the flag stays on until the user turns it off.
		collectSelectionSwitch.setChecked(PreferenceHelper2.getBoolean(this, PREFS_NAME, "SELECT_BOOK_CAN_SHOW", true), false);
		collectSelectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String, String> params = new HashMap<>();
				params.put("result", getString(isChecked ? R.string.start : R.string.close));
				BuriedPointReporter.report(GlossarySettingsActivity.this,
						BuriedPointType.MY_WORDLIST_POPUP, params);
				PreferenceHelper2.putBoolean(GlossarySettingsActivity.this, PREFS_NAME, "SELECT_BOOK_CAN_SHOW", isChecked);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The row is redrawn on every resume, so it reflects stored values, including changes made
		// while away.
		refreshRemindViews();
	}

	private void saveRemindSetting(boolean isChecked) {
		PreferenceHelper2.putBoolean(this, PREFS_NAME, "REVIEW_REMIND_IS_SETUP", isChecked);
		// The time is stored together with the flag, so when no time was saved yet, the first
		// toggle fixes the current clock time as the reminder time.
		PreferenceHelper2.putString(this, PREFS_NAME, "REVIEW_REMIND_CLOCK_TIME", getRemindTime());

		// The alarm is scheduled or cancelled only after both values are written.
		if (isChecked) {
			ReviewReminderNotification.getInstance().scheduleRepeatingAlarm();
		} else {
			ReviewReminderNotification.getInstance().cancelAlarm();
		}
	}

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			refreshRemindViews();
		}
	};

	private void refreshRemindViews() {
		boolean checked = PreferenceHelper2.getBoolean(this, PREFS_NAME, "REVIEW_REMIND_IS_SETUP");

		remindSwitch.setChecked(checked, false);
		// The time row accepts taps only while the reminder is on; when it is off, the title and
		// time are dimmed to gray.
		remindLayout.setClickable(checked);
		remindTitle.setTextColor(ColorUtils.getColor(GlossarySettingsActivity.this, checked ? R.color.alter_black : R.color.gray_ccc));
		remindTimeView.setTextColor(ColorUtils.getColor(GlossarySettingsActivity.this, checked ? R.color.colorPrimary : R.color.gray_ccc));

		// The format string receives the HH:mm time, for example "21:30".
		String remind = String.format(getString(R.string.settings_element_remindTime), getRemindTime());
		remindTimeView.setText(remind);
	}

	private String getRemindTime() {
		String time = PreferenceHelper2.getString(this, PREFS_NAME, "REVIEW_REMIND_CLOCK_TIME");
		// With nothing saved, the current time is used, so at 08:05 this returns "08:05"; an empty
		// stored string is treated as unsaved too.
		return TextUtils.isEmpty(time) ? CalendarExtKt.formatDateWithPattern(Calendar.getInstance(), "HH:mm") : time;
	}
}
