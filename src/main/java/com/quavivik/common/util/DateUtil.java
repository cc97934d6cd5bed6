/*
 * Static helpers that convert between Date, Calendar, epoch milliseconds and date text, mostly in
 * the "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" shapes, and that measure spans between instants. Text
 * input is split by the private parseDate or by StringTokenizer on "-", or parsed with a new
 * SimpleDateFormat on each call, so no formatter is shared between threads. The calendar-based day
 * difference truncates elapsed milliseconds, while the string-based one rounds to whole days.
 * Several methods catch failures and return 0, -1, null or an empty string instead of throwing, so
 * callers must check for those values.
 */
package com.quavivik.common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DateUtil
{
    /**
     * Copies both dates into calendars and delegates to daysBetweenCalendars, so the result is
     * truncated whole days, positive when the first date is later; any exception, such as a null
     * date, is printed and gives 0.
     */
    public static long daysBetween(Date date, Date date1)
    {
        long l = 0L;
        Object obj;
        Object obj1;
        try
        {
            obj = new GregorianCalendar();
            ((Calendar) (obj)).setTime(date);
            obj1 = new GregorianCalendar();
            ((Calendar) (obj1)).setTime(date1);
            l = daysBetweenCalendars(((Calendar) (obj)), ((Calendar) (obj1)));
            return l;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return 0L;
    }

    public static long hoursBetween(Date date, Date date1)
    {
        // Integer division truncates toward zero: 5,400,000 ms gives 1 hour, and -5,400,000 ms
        // gives -1.
        return millisDifference(date, date1) / 3600000L;
    }

    public static long minutesBetween(Date date, Date date1)
    {
        return millisDifference(date, date1) / 60000L;
    }

    public static long secondsBetween(Date date, Date date1)
    {
        return millisDifference(date, date1) / 1000L;
    }

    public static String formatDate(Date date, String s)
    {
        // The pattern is read by SimpleDateFormat in the default locale; an invalid pattern throws
        // IllegalArgumentException.
        return (new SimpleDateFormat(s)).format(date).trim();
    }

    public static String formatHourMinute(Date date)
    {
        return (new SimpleDateFormat("HH:mm")).format(date).trim();
    }

    /**
     * Unpadded month numbers "1" to "12"; getMonthNumbersPadded gives the two-digit form.
     */
    public static Vector<String> getMonthNumbers()
    {
        Vector<String> vector = new Vector<String>();
        vector.add("1");
        vector.add("2");
        vector.add("3");
        vector.add("4");
        vector.add("5");
        vector.add("6");
        vector.add("7");
        vector.add("8");
        vector.add("9");
        vector.add("10");
        vector.add("11");
        vector.add("12");
        return vector;
    }

    public static Date getNow()
    {
        return new Date();
    }

    public static long getCurrentTimeSeconds()
    {
        Date date = new Date();
        // Seconds since local midnight, read from the Date hour, minute and second fields:
        // 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
        return (long)(date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds());
    }

    /**
     * Keeps only the text before the first space, then reads year, month and day from the "-"
     * tokens, so any time part is dropped and the result is local midnight. Fewer than three
     * tokens throws NoSuchElementException, and a non-numeric token throws NumberFormatException.
     */
    private static Date parseDate(String s)
    {
        s = s.trim();
        Object obj = s;
        int i = s.trim().indexOf(" ");
        if(i > 0)
            obj = s.substring(0, i);
        obj = new StringTokenizer(((String) (obj)), "-");
        int j = Integer.parseInt(((StringTokenizer) (obj)).nextToken());
        int k = Integer.parseInt(((StringTokenizer) (obj)).nextToken());
        i = Integer.parseInt(((StringTokenizer) (obj)).nextToken());
        // Calendar months are zero-based, so the parsed month is reduced by one.
        return (new GregorianCalendar(j, k - 1, i)).getTime();
    }

    public static String formatCalendarTime(Calendar calendar)
    {
        return (new SimpleDateFormat("HH:mm:ss")).format(calendar.getTime()).trim();
    }

    /**
     * Gives the same result as millisDifference: positive when the first date is later.
     */
    public static long millisBetween(Date date, Date date1)
    {
        return date.getTime() - date1.getTime();
    }

    public static long secondsOfDayDifference(Date date, Date date1)
    {
        // Whole days between the two date parts, found by formatting each date and reparsing it
        // through daysBetweenStrings, are scaled to seconds, and the hour, minute and second field
        // differences are then added. For a first date one day later at 01:00 and a second date at
        // 23:00: 86400 + (1 - 23) * 3600 = 7200.
        return (daysBetweenStrings(formatDateTime(date), formatDateTime(date1)) * 24 * 3600 + (date.getHours() - date1.getHours()) * 3600 + (date.getMinutes() - date1.getMinutes()) * 60 + (date.getSeconds() - date1.getSeconds()));
    }

    public static String formatTime(Date date)
    {
        return (new SimpleDateFormat("HH:mm:ss")).format(date).trim();
    }

    public static String getCurrentYearMonth()
    {
        // The pattern puts literal characters after the year and the month, so the output is not
        // purely numeric.
        return (new SimpleDateFormat("yyyy\u5E74MM\u6708")).format(new Date()).trim();
    }

    public static String formatYearMonth(Date date)
    {
        return (new SimpleDateFormat("yyyy\u5E74MM\u6708")).format(date).trim();
    }

    public static Vector<String> getMonthNumbersPadded()
    {
        Vector<String> vector = new Vector<String>();
        // Two-digit month strings, which match the "MM" field produced by the formatters here.
        vector.add("01");
        vector.add("02");
        vector.add("03");
        vector.add("04");
        vector.add("05");
        vector.add("06");
        vector.add("07");
        vector.add("08");
        vector.add("09");
        vector.add("10");
        vector.add("11");
        vector.add("12");
        return vector;
    }

    /**
     * Compares "yyyy-MM-dd" text, so two instants on the same calendar day compare equal. Any
     * exception from formatting gives false.
     */
    public static boolean isDifferentDay(Date date, Date date1)
    {
        try
        {
            String s = formatDateWithSeparator(date, "-");
            String s1 = formatDateWithSeparator(date1, "-");
            boolean flag = s.equals(s1);
            if(!flag)
                return true;
            else
                return false;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public static Date getNextDay(Date date)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add carries into the month and year, so the last day of a month moves to the
        // first day of the next.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    public static String addDaysToDateString(String s, int i)
    {
        // Parse failures from parseDate propagate here, unlike addDaysToDateStringWithSeparator,
        // which returns "" on any exception.
        return (new SimpleDateFormat("yyyy-MM-dd")).format(addDays(parseDate(s), i)).trim();
    }

    public static String addDaysToDateStringWithSeparator(String s, int i, String s1)
    {
        String s2;
        try
        {
            // The separator is placed between the fields, so "/" yields a "yyyy/MM/dd" pattern; a
            // separator containing pattern letters would change the fields that are printed.
            s2 = (new SimpleDateFormat((new StringBuilder("yyyy")).append(s1).append("MM").append(s1).append("dd").toString())).format(addDays(parseDate(s), i)).trim();
        }
        catch(Exception exception)
        {
            return "";
        }
        return s2;
    }

    public static String addDaysFormatted(Date date, int i, String s)
    {
        return (new SimpleDateFormat((new StringBuilder("yyyy")).append(s).append("MM").append(s).append("dd").toString())).format(addDays(date, i)).trim();
    }

    /**
     * A negative i moves backwards; Calendar.add handles month and year boundaries.
     */
    public static Date addDays(Date date, int i)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, i);
        return calendar.getTime();
    }

    public static Date parseWithPattern(String s, String s1)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(s1);
        Date date1 = null;
        Date date = null;
        try
        {
            // DateFormat.parse reads from the start of the text and can stop before its end, so
            // trailing text does not by itself cause failure; a ParseException gives null.
            date1 = simpledateformat.parse(s);
            date = date1;
        }
        catch(ParseException parseexception)
        {
            return date;
        }
        return date;
    }

    public static long millisDifference(Date date, Date date1)
    {
        return date.getTime() - date1.getTime();
    }

    public static long daysBetweenStrings(String s, String s1)
    {
        long l = 0L;
        Object obj;
        Object obj1;
        Object obj2;
        try
        {
            obj = parseDate(s);
            obj1 = parseDate(s1);
            obj2 = new GregorianCalendar();
            ((Calendar) (obj2)).setTime(((Date) (obj)));
            obj = new GregorianCalendar();
            ((Calendar) (obj)).setTime(((Date) (obj1)));
            // Rounds the millisecond difference to the nearest whole day, so a span of 23 or 25
            // hours still counts as 1 day, where daysBetweenCalendars would give 0 or 1.
            l = Math.round((((Calendar) (obj2)).getTimeInMillis() - ((Calendar) (obj)).getTimeInMillis()) / 86400000D);
            return l;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0L;
    }

    public static long daysBetweenCalendars(Calendar calendar, Calendar calendar1)
    {
        // Truncating division: 47 hours gives 1 day and -47 hours gives -1.
        return (calendar.getTime().getTime() - calendar1.getTime().getTime()) / 86400000L;
    }

    public static String formatTimestamp(Long timestamp)
    {
        // A null timestamp throws NullPointerException when it is unboxed.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(timestamp.longValue()));
    }

    public static long parseDateTimeMillis(String s)
    {
        DateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l;
        try{
            l = simpledateformat.parse(s).getTime();
        }catch(ParseException parseexception){
            parseexception.printStackTrace();
            // A parse failure returns 0, which callers cannot tell apart from the epoch itself.
            l = 0L;
        }
        return l;
    }

    public static long parseMillisWithPattern(String s, String s1)
    {
        // With no pattern, the default "yyyy-MM-dd HH:mm:ss" form is used.
        if(TextUtils.isEmpty(s1))
        	return parseDateTimeMillis(s);
        // Locale.CHINA fixes locale-dependent fields such as month and weekday names, whatever the
        // device locale is.
        DateFormat simpledateformat = new SimpleDateFormat(s1, Locale.CHINA);
        long l;
        try{
            l = simpledateformat.parse(s).getTime();
        }   
        catch(ParseException parseexception){
            // On mismatch it retries with the default pattern, which itself returns 0 on failure.
            l = parseDateTimeMillis(s);
        }
        return l;
    }

    public static Date fromTimestampString(String s)
    {
        if(s == null)
            return null;
        try{
	        // The text must be decimal epoch milliseconds; any parse error gives null.
	        Long timestamp = Long.parseLong(s);
	        return new Date(timestamp.longValue());
        }catch(Exception exception){
        	return null;
        }
    }

    public static String getCurrentTime()
    {
        return (new SimpleDateFormat("HH:mm:ss")).format(new Date()).trim();
    }

    public static String getDayPart(String s)
    {
        // Returns the third "-" token, which keeps any time suffix: "y-m-d hh:mm" gives "d hh:mm".
        // Fewer than three tokens throws NoSuchElementException.
        StringTokenizer stringtokenizer = new StringTokenizer(s, "-");
        stringtokenizer.nextToken();
        stringtokenizer.nextToken();
        return stringtokenizer.nextToken();
    }

    public static String getMonthPart(String s)
    {
        StringTokenizer stringtokenizer = new StringTokenizer(s, "-");
        stringtokenizer.nextToken();
        // Second "-" token, or NoSuchElementException if there is none.
        return stringtokenizer.nextToken();
    }

    public static String formatCurrentDateWithSeparator(String s)
    {
        return (new SimpleDateFormat((new StringBuilder("yyyy")).append(s).append("MM").append(s).append("dd").toString())).format(new Date()).trim();
    }

    public static String formatDateWithSeparator(Date date, String s)
    {
        return (new SimpleDateFormat((new StringBuilder("yyyy")).append(s).append("MM").append(s).append("dd").toString())).format(date).trim();
    }

    public static String formatDateTime(Date date)
    {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date).trim();
    }

    public static String getDatePart(String s)
    {
        int i;
        String s1;
        s1 = s.trim();
        i = s1.indexOf(" ");
        // Text before the first space after trimming; without a space, the whole trimmed string.
        if(i > 0)
            return s1.substring(0, i).trim();
        return s1;
    }

    public static String getYearPart(String s)
    {
        // First "-" token, or the whole string if it has no "-".
        return (new StringTokenizer(s, "-")).nextToken();
    }

    public static String getCurrentDayOfMonth()
    {
        return (new SimpleDateFormat("dd\u65E5")).format(new Date()).trim();
    }

    public static String getDayOfMonth(Date date)
    {
        return (new SimpleDateFormat("dd\u65E5")).format(date).trim();
    }

    public static int getWeekday(String s)
    {
        // Empty or null input returns -1, the same value that a parse failure gives.
        if(s == null || s.equals(""))
            return -1;
        // Text with both an inner space and a colon is treated as a date-time, and everything else
        // as a date only.
        if(s.trim().indexOf(" ") > 0 && s.indexOf(":") > 0)
            return getWeekdayFromDateTime(s);
        else
            return getWeekdayFromDate(s);
    }

    public static int getWeekdayFromDateTime(String s)
    {
        int i;
        try
        {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpledateformat.parse(s);
            calendar.setTime(date);
            // Field 7 is Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
            // the returned value runs from 0 for Sunday to 6 for Saturday.
            i = calendar.get(7);
        }
        catch(ParseException parseexception)
        {
            parseexception.printStackTrace();
            return -1;
        }
        return i - 1;
    }

    public static int getWeekdayFromDate(String s)
    {
        int i;
        try
        {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpledateformat.parse(s);
            calendar.setTime(date);
            // Same DAY_OF_WEEK lookup as in getWeekdayFromDateTime, minus one on return.
            i = calendar.get(7);
        }
        catch(ParseException parseexception)
        {
            parseexception.printStackTrace();
            return -1;
        }
        return i - 1;
    }
}
