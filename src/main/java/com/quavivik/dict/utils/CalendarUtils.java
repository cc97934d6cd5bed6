package com.quavivik.dict.utils;

import java.util.Calendar;

/** Calendar fields below a given one set to their bounds, and months between two dates. */
public class CalendarUtils {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    private static int indexOf(int field) {
        int f = field == Calendar.DATE ? Calendar.DAY_OF_MONTH : field;
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] == f) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unsupported calendar field " + field);
    }

    /** Every field finer than field goes to its smallest value: the start of that day, month, ... */
    public static void setToMinimum(Calendar calendar, int field) {
        for (int i = indexOf(field) + 1; i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], calendar.getActualMinimum(FIELDS[i]));
        }
    }

    /** Every field finer than field goes to its largest value: the last millisecond of that day, month, ... */
    public static void setToMaximum(Calendar calendar, int field) {
        for (int i = indexOf(field) + 1; i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], calendar.getActualMaximum(FIELDS[i]));
        }
    }

    /** Calendar months from from to to, negative when to is earlier. */
    public static int monthsBetween(Calendar from, Calendar to) {
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }
}
