/*
 * Lets the user pick a daily review reminder time on hour and minute wheels and stores it in the
 * "statistics_config" preferences. Confirming also schedules the repeating alarm. In prompt mode
 * the dialog records each showing date and offers a "don't show again" checkbox. shouldShow reads
 * those records to decide whether to offer the prompt again. Change-time mode skips both records.
 * Showing, cancelling, confirming and toggling the checkbox each report an analytics event, and
 * the event type depends on the mode.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.widget.wheelview.NumberWheelAdapter;
import com.quavivik.dict.ui.widget.wheelview.WheelView;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.ReviewReminderNotification;

import java.util.Calendar;
import java.util.HashMap;

public class ReviewRemindDialog extends Dialog implements View.OnClickListener {
    /**
     * Every key this dialog reads or writes lives in this preferences file, and shouldShow uses
     * the same file.
     */
    private static final String PREF_NAME = "statistics_config";

    private boolean isChangeTimeMode;
    private Calendar lastShowCalendar;
    private CheckBox noLongerCheck;
    private WheelView hourWheel, minuteWheel;

    public ReviewRemindDialog(@NonNull Context context) {
        this(context, false);
    }

    public ReviewRemindDialog(@NonNull Context context, boolean isChangeTimeMode) {
        super(context, R.style.AlertDialogStyle);
        this.isChangeTimeMode = isChangeTimeMode;
        initViews();
        // The dialog cannot be cancelled, so only the cancel and confirm buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.dialog_remind_review);
        TextView confirmText = findViewById(R.id.remind_review_confirm);
        TextView cancelText = findViewById(R.id.remind_review_cancel);
        noLongerCheck = findViewById(R.id.remind_review_no_longer);
        hourWheel = findViewById(R.id.remind_review_hour);
        minuteWheel = findViewById(R.id.remind_review_minute);
        // Both ranges start at 0, so a wheel index equals the hour or minute value, and
        // setCurrentItem can take a Calendar field directly.
        hourWheel.setAdapter(new NumberWheelAdapter(0, 23));
        minuteWheel.setAdapter(new NumberWheelAdapter(0, 59));
        Calendar calendar = Calendar.getInstance();
        String timeStr = PreferenceHelper2.getString(getContext(), PREF_NAME, "REVIEW_REMIND_CLOCK_TIME");
        // A stored time, in the "H:M" form written by saveRemindTime, takes priority. Without one
        // the wheels start at the current time.
        if (!TextUtils.isEmpty(timeStr)) {
            calendar = CalendarExtKt.parseTime(timeStr);
        }
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The checkbox row is made visible and wired only in prompt mode, so the check-layout case
        // in onClick cannot happen in change-time mode.
        if (!isChangeTimeMode) {
            LinearLayout checkLayout = findViewById(R.id.remind_review_check_layout);
            checkLayout.setVisibility(View.VISIBLE);
            checkLayout.setOnClickListener(this);
            noLongerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // "0" is the sentinel that makes shouldShow return false. Unchecking writes
                    // back the date stamped by show(), so the normal 6-day window applies again.
                    String value = isChecked ? "0" : CalendarExtKt.formatDefaultDate(lastShowCalendar);
                    PreferenceHelper2.putString(getContext(), PREF_NAME, "REVIEW_REMIND_DIALOG_LAST_SHOW", value);
                }
            });
        }
    }

    /**
     * False once a reminder time has been confirmed. Otherwise the dialog is due when a review was
     * completed within 6 days, as daysBetween counts them. The dialog must also never have been
     * shown, or been last shown outside that window. Example: review done 2 days ago and never
     * shown gives true; shown yesterday gives false.
     */
    public static boolean shouldShow(@NonNull Context context) {
        boolean isSetup = PreferenceHelper2.getBoolean(context, PREF_NAME, "REVIEW_REMIND_IS_SETUP");
        if (isSetup) {
            return false;
        }
        String lastCompleteStr = PreferenceHelper2.getString(context, PREF_NAME, "REVIEW_LAST_COMPLETE_DATE");
        String lastShowStr = PreferenceHelper2.getString(context, PREF_NAME, "REVIEW_REMIND_DIALOG_LAST_SHOW");
        Calendar today = Calendar.getInstance();
        Calendar lastCompleteDay = CalendarExtKt.parseDefaultDate(lastCompleteStr);
        // The today fallback is never actually used, because an empty lastShowStr already
        // short-circuits existsNoNewShow to true.
        Calendar lastShowDay = TextUtils.isEmpty(lastShowStr) ? Calendar.getInstance() : CalendarExtKt.parseDefaultDate(lastShowStr);
        /*
         * 是否有完成复习记录，且在限定天数内完成
         */
        boolean existsNewCompletion = !TextUtils.isEmpty(lastCompleteStr) && CalendarExtKt.daysBetween(today, lastCompleteDay) <= 6;
        /*
         * 是否没有展示记录或是展示记录超出了限定天数
         */
        boolean existsNoNewShow = TextUtils.isEmpty(lastShowStr) || CalendarExtKt.daysBetween(today, lastShowDay) > 6;
        /*
         * 1.曾经设置过不再提醒，lastShowStr为"0"，不再弹窗
         * 2.近期有新完成记录
         * 3.近期没有提醒过
         */
        return existsNewCompletion && existsNoNewShow && !"0".equals(lastShowStr);
    }

    private void saveRemindTime() {
        // The two wheel texts joined with ':' form the string that parseTime reads back when the
        // dialog is next built.
        String timeStr = hourWheel.getCurrentText() + ":" + minuteWheel.getCurrentText();
        // Setting this flag makes shouldShow return false from then on, whichever date keys are
        // stored.
        PreferenceHelper2.putBoolean(getContext(), PREF_NAME, "REVIEW_REMIND_IS_SETUP", true);
        PreferenceHelper2.putString(getContext(), PREF_NAME, "REVIEW_REMIND_CLOCK_TIME", timeStr);
    }

    private void confirmSetting() {
        saveRemindTime();
        ReviewReminderNotification.getInstance().scheduleRepeatingAlarm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_review_cancel:
                BuriedPointType cancelAction = isChangeTimeMode ? BuriedPointType.MY_WORDLIST_REMINDER_CHANGETIME_CANCEL : BuriedPointType.WORDLIST_REMINDER_CANCEL;
                BuriedPointReporter.reportEvent(getContext(), cancelAction, null);
                break;
            case R.id.remind_review_check_layout:
                // Tapping the row toggles the checkbox, which fires its listener and writes the
                // preference. The return keeps the dialog open.
                noLongerCheck.toggle();
                HashMap<String, String> params = new HashMap<>();
                params.put("state", noLongerCheck.isChecked() ? "勾选" : "取消");
                BuriedPointReporter.reportEvent(getContext(), BuriedPointType.WORDLIST_REMINDER_NOTSHOW, params);
                return;
            case R.id.remind_review_confirm:
                BuriedPointType confirmAction = isChangeTimeMode ? BuriedPointType.MY_WORDLIST_REMINDER_CHANGETIME_CONFIRM : BuriedPointType.WORDLIST_REMINDER_CONFIRM;
                BuriedPointReporter.reportEvent(getContext(), confirmAction, null);
                confirmSetting();
                break;
            default:
                return;
        }
        // Only cancel and confirm reach here. Cancel stores nothing and leaves any earlier
        // reminder time in place.
        dismiss();
    }

    @Override
    public void show() {
        // Only prompt mode stamps today's date, so opening the dialog to change the time never
        // restarts shouldShow's 6-day window. A stored "0" is overwritten here.
        if (!isChangeTimeMode) {
            lastShowCalendar = Calendar.getInstance();
            PreferenceHelper2.putString(getContext(), PREF_NAME, "REVIEW_REMIND_DIALOG_LAST_SHOW", CalendarExtKt.formatDefaultDate(lastShowCalendar));
        }
        BuriedPointType showAction = isChangeTimeMode ? BuriedPointType.MY_WORDLIST_REMINDER_CHANGETIME : BuriedPointType.WORDLIST_REMINDER;
        BuriedPointReporter.reportEvent(getContext(), showAction, null);
        super.show();
    }
}
