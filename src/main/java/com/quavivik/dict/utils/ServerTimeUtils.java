/*
 * Estimates server time by adding a stored offset to the device clock, and compares dates at the
 * level of calendar days. The offset lives in a shared static field that restoreServerTimeOffset
 * loads from preferences. Until then the offset is zero, so server time equals device time. The
 * Date overloads convert to Calendar and delegate to the Calendar versions.
 */
package com.quavivik.dict.utils;

import androidx.annotation.Nullable;

import app.preference.PreferenceStore;

import java.util.Calendar;
import java.util.Date;

public class ServerTimeUtils {

  public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24L;
  /**
   * Milliseconds added to the device clock; it is public and mutable, so any caller can change it.
   */
  public static long serverTimeOffset = 0L;

  public static long getServerTime() {
    return toServerTime(serverTimeOffset);
  }

  /**
   * E.g. a device clock of 1000 with an offset of 500 gives 1500; a negative offset moves the time
   * back.
   */
  public static long toServerTime(long offset) {
    return System.currentTimeMillis() + offset;
  }

  public static Date getServerDate() {
    return DateUtilsKt.dateFromMillis(getServerTime());
  }

  /**
   * 判断两个日期的大小
   *
   * @param cal1 待比较的日期
   * @param cal2 基准日期
   * @return true 表示待比较的日期在基准日期的后面，如果参数中任一个为空，返回false
   */
  public static boolean isAfterDay(@Nullable Calendar cal1, @Nullable Calendar cal2) {
    boolean isAfter = false;
    if (cal1 != null && cal2 != null) {
      // Years decide first, and the day of the year is compared only within the same year. So 1
      // January of a later year is after 31 December of an earlier one.
      if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
        isAfter = true;
      } else if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
        isAfter = false;
      } else {
        // Equal days leave isAfter false, so a date on the same day is not after it.
        if (cal1.get(Calendar.DAY_OF_YEAR)
            > cal2.get(Calendar.DAY_OF_YEAR)) {
          isAfter = true;
        }
      }

    }

    return isAfter;
  }

  /**
   * 判断两个日期的大小
   *
   * @param date1 待比较的日期
   * @param date2 基准日期
   * @return true 表示待比较的日期在基准日期的后面，如果参数中任一个为空，返回false
   */
  public static boolean isAfterDay(@Nullable Date date1, @Nullable Date date2) {
    boolean isAfter = false;
    if (date1 != null && date2 != null) {
      // Both calendars use the device's default time zone and locale, so the day boundary follows
      // the device setting.
      Calendar cal1 = Calendar.getInstance();
      cal1.setTime(date1);

      Calendar cal2 = Calendar.getInstance();
      cal2.setTime(date2);

      isAfter = isAfterDay(cal1, cal2);
    }

    return isAfter;
  }

  public static boolean isSameDay(@Nullable Calendar cal1, @Nullable Calendar cal2) {
    if (cal1 != null && cal2 != null) {
      // ERA is compared as well as YEAR, so equal year numbers on either side of the era boundary
      // do not count as the same day.
      return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
          cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
          cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
              Calendar.DAY_OF_YEAR);
    }
    return false;
  }

  public static boolean isSameDay(@Nullable Date date1, @Nullable Date date2) {
    if (date1 != null && date2 != null) {
      Calendar cal1 = Calendar.getInstance();
      cal1.setTime(date1);

      Calendar cal2 = Calendar.getInstance();
      cal2.setTime(date2);

      return isSameDay(cal1, cal2);
    }
    return false;
  }

  public static boolean isToday(@Nullable Date date) {
    // Compares against the device clock, not the offset server time from getServerTime.
    return isSameDay(date, Calendar.getInstance().getTime());
  }

  public static void restoreServerTimeOffset() {
    // Reads the offset stored under "diff_time" and falls back to 0 when it is absent.
    serverTimeOffset = PreferenceStore.getLong("diff_time", 0L);
  }
}
