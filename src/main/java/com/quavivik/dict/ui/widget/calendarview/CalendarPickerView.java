package com.quavivik.dict.ui.widget.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrolling list of month grids from the range's first month to the month before its end (the
 * end date itself is excluded). Selected dates and today are handed to the day view to mark.
 */
public class CalendarPickerView extends ScrollView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    /** Makes and binds the cell of one day. */
    public interface DayViewAdapter {
        View makeCellView(Context context);

        void bindCellView(View cell, int dayOfMonth, boolean selected, boolean today);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            selectedDates.clear();
            if (dates != null) {
                for (Date date : dates) {
                    selectedDates.add(dayKey(date));
                }
            }
            return this;
        }

        public void commit() {
            render();
        }
    }

    private final LinearLayout monthsLayout;
    private final List<Long> selectedDates = new ArrayList<>();
    private final List<View> monthViews = new ArrayList<>();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private DayViewAdapter dayViewAdapter;
    private Date minDate;
    private Date maxDate;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthsLayout = new LinearLayout(context);
        monthsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(monthsLayout);
    }

    public void setCustomDayView(DayViewAdapter adapter) {
        dayViewAdapter = adapter;
    }

    public FluentInitializer setDateRange(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " " + maxDate);
        }
        this.minDate = minDate;
        this.maxDate = maxDate;
        return new FluentInitializer().inMode(SelectionMode.SINGLE);
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    /** Scrolls to the month holding date, when that month is shown. */
    public void scrollToDate(Date date) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar month = monthStart(minDate);
        for (View view : monthViews) {
            if (month.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                smoothScrollTo(0, view.getTop());
                return;
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private static long dayKey(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar monthStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private void render() {
        monthsLayout.removeAllViews();
        monthViews.clear();
        Context context = getContext();
        long today = dayKey(new Date());
        Calendar month = monthStart(minDate);
        Calendar last = Calendar.getInstance();
        last.setTime(maxDate);
        last.add(Calendar.MILLISECOND, -1);
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        while (!month.after(last)) {
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(titleFormat.format(month.getTime()));
            title.setGravity(Gravity.CENTER);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            monthView.addView(title);
            Calendar day = (Calendar) month.clone();
            int leading = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout row = null;
            for (int cell = 0; cell < leading + days; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(context);
                    monthView.addView(row);
                }
                View cellView;
                if (cell < leading) {
                    cellView = new View(context);
                } else {
                    int dayOfMonth = cell - leading + 1;
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    long key = dayKey(day.getTime());
                    if (dayViewAdapter != null) {
                        cellView = dayViewAdapter.makeCellView(context);
                        dayViewAdapter.bindCellView(cellView, dayOfMonth, selectedDates.contains(key), key == today);
                    } else {
                        TextView text = new TextView(context);
                        text.setGravity(Gravity.CENTER);
                        text.setText(String.valueOf(dayOfMonth));
                        text.setSelected(selectedDates.contains(key));
                        cellView = text;
                    }
                }
                row.addView(cellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            while (row != null && row.getChildCount() < 7) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            }
            monthsLayout.addView(monthView);
            monthViews.add(monthView);
            month.add(Calendar.MONTH, 1);
        }
    }
}
