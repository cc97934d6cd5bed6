package com.quavivik.dict.utils;

import java.util.Calendar;

/** Months between two dates. */
public class CalendarUtils {

    /** Calendar months from from to to, negative when to is earlier. */
    public static int monthsBetween(Calendar from, Calendar to) {
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }
}
