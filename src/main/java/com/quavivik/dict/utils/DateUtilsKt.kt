/*
 * Date helpers that parse strings into Date, format Date back into strings, shift or reset
 * calendar fields, and turn an elapsed time into a localized "ago" text. The parse and format
 * pairs share the pattern constants at the bottom of the file. The UTC-named parsers,
 * dateFromMillis and formatDateTime pin their formatter to the fixed zone below. parseDate and
 * formatDate use the device default zone. Every call builds its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
@file:JvmName("DateUtilsKt")

package com.quavivik.dict.utils

import com.quavivik.common.util.DateUtil
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This fixed offset is applied only where getTimeZone() is set on a formatter, so a value parsed
 * with parseDateUtc and then printed with formatDate can come out shifted.
 */
private val timeZone = TimeZone.getTimeZone("GMT+8")

fun getTimeZone() = timeZone

/**
 * Calendar.add carries days into the month and year, so on Jan 30 a day of 3 gives Feb 2. A
 * negative day moves backwards, and the time of day is kept.
 */
fun getDateAfterDays(day: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, day)
    return calendar.time
}

/**
 * A null date gives null instead of the current time. Otherwise it works like getDateAfterDays,
 * counting from the given date.
 */
fun addDays(date: Date?, day: Int): Date? {
    if (date == null) return null

    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.add(Calendar.DATE, day)
    return calendar.time
}

fun parseDate(dateStr: String?) = parseDateWithFormat(dateStr)

/**
 * Null or blank input returns null without parsing. A ParseException is printed and swallowed, so
 * callers only ever see null for bad input.
 */
fun parseDateWithFormat(dateStr: String?, formatStr: String = DATE_PATTERN): Date? {
    dateStr ?: return null
    if (dateStr.isBlank()) return null

    val sdf = SimpleDateFormat(formatStr, Locale.getDefault())

    try {
        return sdf.parse(dateStr)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}

fun parseDateUtc(dateStr: String?) = parseDateUtcWithFormat(dateStr)

fun parseDateUtcWithFormat(dateStr: String?, formatStr: String = DATE_TIME_PATTERN_MILLIS): Date? {
    dateStr ?: return null
    if (dateStr.isBlank()) return null

    val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
    sdf.timeZone = getTimeZone()

    try {
        return sdf.parse(dateStr)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}

fun dateFromMillis(millis: Long) = dateFromMillisWithFormat(millis)

/**
 * The millis are formatted in GMT+8 and then parsed back with the same formatter, so the result
 * keeps only what the pattern holds. With DATE_PATTERN, the time of day would reset to midnight
 * GMT+8.
 */
fun dateFromMillisWithFormat(millis: Long, formatStr: String = DATE_TIME_PATTERN_MILLIS): Date? {
    val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
    sdf.timeZone = getTimeZone()
    val dateStr = sdf.format(millis)

    try {
        return sdf.parse(dateStr)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}

fun Date.formatDateTime() = formatDateTimeWithFormat()

fun Date.formatDateTimeWithFormat(formatStr: String = DATE_TIME_PATTERN_MILLIS): String {
    val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
    sdf.timeZone = getTimeZone()
    return sdf.format(this)
}

fun Date.formatDate() = formatDateWithFormat()

fun Date.formatDateWithFormat(formatStr: String = DATE_PATTERN): String {
    val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
    return sdf.format(this)
}

fun Date.shiftDate(field: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.setToMinimum(field)
    return calendar.time
}

fun Date.formatDateString() = formatDateWithFormat()

/**
 * Works in the device default zone and keeps the date. For example, 14:37:12.500 with hour 9
 * becomes 09:00:00.000 on the same day.
 */
fun Date.atHour(hour: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

fun Date.truncateDate(field: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.setToMaximum(field)
    return calendar.time
}

fun friendlyTimeFromString(date : String?) = friendlyTimeFromStringWithFormat(date)

/**
 * When DateUtil.parseWithPattern yields null, the current time is used instead, so the diff is
 * about zero and the text falls in the first band.
 */
fun friendlyTimeFromStringWithFormat(date: String?, format: String = DATE_TIME_PATTERN_MILLIS): String {
    if (date.isNullOrBlank()) return ""
    val dateDate = DateUtil.parseWithPattern(date!!, format) ?: Date()
    return dateDate.friendlyTime()
}

/**
 * Bands are checked smallest first, and each count is truncated. For example, a diff of 5,400,000
 * ms passes the hour limit of 3,600,000, so the hours text gets 5,400,000 / 3,600,000 = 1. A
 * future date gives a negative diff, which lands in the first band.
 */
fun Date.friendlyTime(): String {
    val now = System.currentTimeMillis()
    val diff = now - this.time
    val ctx =  AppApplication.appContext
    return if (diff <= MILLIS_PER_MINUTE) {
        ctx.getString(R.string.duration_before_a_moment)
    } else if (diff <= MILLIS_PER_HOUR) {
        String.format(ctx.getString(R.string.duration_before_minutes), (diff / MILLIS_PER_MINUTE))
    } else if (diff <= MILLIS_PER_DAY) {
        String.format(ctx.getString(R.string.duration_before_hours), (diff / MILLIS_PER_HOUR))
    } else if (diff <= MILLIS_PER_30_DAYS) {
        String.format(ctx.getString(R.string.duration_before_days), (diff / MILLIS_PER_DAY))
    } else if (diff <= MILLIS_PER_YEAR) {
        String.format(ctx.getString(R.string.duration_before_months), (diff / MILLIS_PER_30_DAYS))
    } else {
        String.format(ctx.getString(R.string.duration_before_years), (diff / MILLIS_PER_YEAR))
    }
}

fun Date.compareDates(another : Date) : Int {
    val cal1 = Calendar.getInstance()
    val cal2 = Calendar.getInstance()
    cal1.time = this
    cal2.time = another
    return CalendarUtils.monthsBetween(cal1, cal2)
}

const val DATE_PATTERN = "yyyy-MM-dd"

const val DATE_TIME_PATTERN_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS"

const val ISO_DATE_TIME_PATTERN_ZONE = "yyyy-MM-dd'T'HH:mm:ssZ"

const val MILLIS_PER_SECOND : Long = 1000

const val MILLIS_PER_MINUTE : Long = 60 * MILLIS_PER_SECOND

const val MILLIS_PER_HOUR : Long = 60 * MILLIS_PER_MINUTE

const val MILLIS_PER_DAY : Long = 24 * MILLIS_PER_HOUR

const val MILLIS_PER_WEEK : Long = 7 * MILLIS_PER_DAY

/**
 * This needs Long because 30 days is 2,592,000,000 ms, which is above Int.MAX_VALUE of
 * 2,147,483,647.
 */
const val MILLIS_PER_30_DAYS : Long = 30 * MILLIS_PER_DAY

const val MILLIS_PER_YEAR : Long = 365 * MILLIS_PER_DAY

const val MILLIS_PER_LEAP_YEAR : Long = 366 * MILLIS_PER_DAY

/** A server time (UTC, as the evaluation records carry it) as "x minutes ago" and so on; "" when there is none. */
fun String?.formatTime(): String = parseDateUtc(this)?.friendlyTime() ?: ""

fun formatWordTime(date: String?): String = date.formatTime()
