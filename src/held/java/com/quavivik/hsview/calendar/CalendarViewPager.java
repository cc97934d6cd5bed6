/*
 * Shows a fixed run of 120 month pages whose last page is the month of the base calendar, so
 * swiping left goes back in time. initCalendar must be called before any page can appear, because
 * it sets the base date and the adapter. The adapter builds one MonthView per page and records
 * each live page in views. Date taps in a month page come back through onDateSelected and go on to
 * the outer listener.
 */
package com.quavivik.hsview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.CalendarDay;
import common.CalendarHelper;
import common.DateSelectListener;
import common.FactoryMethod;
import common.MonthView;
import common.ViewPagerAdapterBase;

/**
 * 滑动的月视图ViewPager
 */
public class CalendarViewPager extends WrapContentHeightViewPager implements DateSelectListener {

    private DateSelectListener listener;
    private Calendar baseCalendar;
    private static final int PAGE_COUNT = 120;

    protected List<MonthView> views = new ArrayList<MonthView>();

    public CalendarViewPager(Context context) {
        super(context);
        init();
    }

    public CalendarViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    protected void init() {

    }

    public void initCalendar(Calendar baseCalendar, DateSelectListener listener) {
        this.baseCalendar = baseCalendar;
        this.listener = listener;
        // A new list keeps lookups from finding pages built for an earlier base date.
        views = new ArrayList<MonthView>();

        setAdapter(new CalendarViewPagerAdapter());

        // Opens on the last page, whose month offset is 0, that is, the base month, with no scroll
        // animation.
        setCurrentItem(PAGE_COUNT - 1, false);
    }

    @FactoryMethod
    protected MonthView createView() {
        return new MonthView(getContext());
    }

    public class CalendarViewPagerAdapter extends ViewPagerAdapterBase {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MonthView item = (MonthView) object;
            container.removeView(item);
            // Dropping detached pages means getViewByYearMonth searches only pages that are
            // currently built.
            views.remove(item);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView item = createView();
            /*---需要设置的--- 完成选中日期的初始化*/
            item.setDate(CalendarHelper.getCalendarDay(baseCalendar, position - (PAGE_COUNT - 1)), CalendarViewPager.this);
            // getCurrentView finds a page by this tag, so the tag must equal the adapter position.
            item.setTag(position);
            container.addView(item);
            views.add(item);
            return item;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onDateSelected(CalendarDay day, int page) {//月视图选中日期后回调到这里，再通知上层监听器
        if (listener != null) {
            listener.onDateSelected(day, page);
        }

    }

    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).postInvalidate();
        }
    }

    public List<MonthView> getViews() {
        return views;
    }

    public MonthView getViewByYearMonth(int year, int month) {

        for (MonthView monthView : views) {
            Calendar calendar = monthView.getDate();
            // The month argument is 1-based and Calendar.MONTH is 0-based: March has MONTH 2, so 2
            // + 1 matches month 3. Months whose page is not built give null.
            if (calendar != null && calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month) {
                return monthView;
            }
        }
        return null;
    }

    public MonthView getCurrentView() {
        // Returns null when the current position has no built page.
        return (MonthView) findViewWithTag(getCurrentItem());
    }
}
