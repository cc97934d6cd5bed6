package com.quavivik.dict.ui.widget.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The clock-in calendar's day: a clocked-in day is a filled circle with white text, today is
 * bold. The share picture uses smaller cells.
 */
public class ClockInDayView implements CalendarPickerView.DayViewAdapter {
    private static final int CLOCKED_IN_COLOR = Color.parseColor("#FF1E88E5");
    private final boolean isShare;

    public ClockInDayView(boolean isShare) {
        this.isShare = isShare;
    }

    @Override
    public View makeCellView(Context context) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) ((isShare ? 28 : 36) * density);
        view.setMinHeight(size);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(isShare ? 12 : 14);
        return view;
    }

    @Override
    public void bindCellView(View cell, int dayOfMonth, boolean selected, boolean today) {
        TextView view = (TextView) cell;
        view.setText(String.valueOf(dayOfMonth));
        view.setTypeface(today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setSelected(selected);
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(CLOCKED_IN_COLOR);
            view.setBackground(circle);
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackground(null);
            view.setTextColor(Color.parseColor("#FF333333"));
        }
    }
}
