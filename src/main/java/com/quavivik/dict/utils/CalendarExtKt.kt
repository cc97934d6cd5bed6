/*
 * Converts between Calendar values and text, and compares or adjusts calendars at a chosen field
 * granularity. Parsing and formatting use SimpleDateFormat with Locale.US and the pattern
 * constants at the end, and a failed parse returns the current moment instead of throwing. The
 * is*ByField helpers all go through compareByField, which walks from a fine field towards coarser
 * ones; setToMinimum and setToMaximum walk the other way to clamp a calendar to the start or end
 * of a period. Weekday and today labels come from fixed maps keyed by language short name and
 * Calendar weekday constants.
 */
@file:JvmName("CalendarExtKt")

package com.quavivik.dict.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Keyed by language short name; the Chinese short name has no entry, so displayDayName gives an
 * empty string for today in Chinese.
 */
private val todayNames = linkedMapOf(
    LANG_ENUM.ENGLISH.shortName to "Today",
    LANG_ENUM.JAPANESE.shortName to "今日",
    LANG_ENUM.FRENCH.shortName to "aujourd'hui",
    LANG_ENUM.KOREAN.shortName to "오늘",
    LANG_ENUM.GERMANY.shortName to "Heute",
    LANG_ENUM.SPANISH.shortName to "hoy"
)

// Walks from the given field towards coarser fields; the coarsest field that differs decides the result.
private fun compareByField(calendar: Calendar, another: Calendar, calendarField: Int): Int {
    // result changes only when a field differs, so an equal coarser field keeps the finer field's
    // verdict while a differing one replaces it.
    var result = 0
    var field = calendarField
    // Fields 1 to 13 run from YEAR to SECOND; any other field, such as ERA or MILLISECOND,
    // compares the full instants instead.
    if (calendarField in 1..13) {
        while (field in 1..13) {
            when {
                calendar.get(field) < another.get(field) -> result = -1
                calendar.get(field) > another.get(field) -> result = 1
            }

            // Starting at SECOND the walk visits MINUTE, HOUR_OF_DAY, DAY_OF_YEAR, YEAR, then ERA,
            // which ends the loop uncompared. With DAY_OF_YEAR, day 300 of one year against day 10
            // of the next gives 1 at the day step, then -1 at the year step, so the result is -1.
            when (field) {
                Calendar.MONTH,
                Calendar.WEEK_OF_YEAR,
                Calendar.DAY_OF_YEAR ->
                    field = Calendar.YEAR

                Calendar.WEEK_OF_MONTH,
                Calendar.DAY_OF_MONTH ->
                    field = Calendar.MONTH

                Calendar.DAY_OF_WEEK,
                Calendar.DAY_OF_WEEK_IN_MONTH ->
                    field = Calendar.WEEK_OF_YEAR

                in Calendar.AM_PM..Calendar.HOUR_OF_DAY ->
                    field = Calendar.DAY_OF_YEAR

                else -> --field
            }
        }
    } else {
        result = calendar.compareTo(another)
    }

    return result
}

/**
 * Keys are Calendar DAY_OF_WEEK values, so lookups do not depend on the Monday-first insertion
 * order; the other weekday maps share this layout.
 */
private val chineseWeekdays = linkedMapOf(
    Calendar.MONDAY to "一",
    Calendar.TUESDAY to "二",
    Calendar.WEDNESDAY to "三",
    Calendar.THURSDAY to "四",
    Calendar.FRIDAY to "五",
    Calendar.SATURDAY to "六",
    Calendar.SUNDAY to "日"
)

private val englishWeekdays = linkedMapOf(
    Calendar.MONDAY to "Monday",
    Calendar.TUESDAY to "Tuesday",
    Calendar.WEDNESDAY to "Wednesday",
    Calendar.THURSDAY to "Thursday",
    Calendar.FRIDAY to "Friday",
    Calendar.SATURDAY to "Saturday",
    Calendar.SUNDAY to "Sunday"
)

private val japaneseWeekdays = linkedMapOf(
    Calendar.MONDAY to "月曜日",
    Calendar.TUESDAY to "火曜日",
    Calendar.WEDNESDAY to "水曜日",
    Calendar.THURSDAY to "木曜日",
    Calendar.FRIDAY to "金曜日",
    Calendar.SATURDAY to "土曜日",
    Calendar.SUNDAY to "日曜日"
)

private val frenchWeekdays = linkedMapOf(
    Calendar.MONDAY to "lundi",
    Calendar.TUESDAY to "mardi",
    Calendar.WEDNESDAY to "mercredi",
    Calendar.THURSDAY to "jeudi",
    Calendar.FRIDAY to "vendredi",
    Calendar.SATURDAY to "samedi",
    Calendar.SUNDAY to "dimanche"
)

private val koreanWeekdays = linkedMapOf(
    Calendar.MONDAY to "월요일",
    Calendar.TUESDAY to "화요일",
    Calendar.WEDNESDAY to "수요일",
    Calendar.THURSDAY to "목요일",
    Calendar.FRIDAY to "금요일",
    Calendar.SATURDAY to "토요일",
    Calendar.SUNDAY to "일요일"
)

private val germanWeekdays = linkedMapOf(
    Calendar.MONDAY to "Montag",
    Calendar.TUESDAY to "Dienstag",
    Calendar.WEDNESDAY to "Mittwoch",
    Calendar.THURSDAY to "Donnerstag",
    Calendar.FRIDAY to "Freitag",
    Calendar.SATURDAY to "Samstag",
    Calendar.SUNDAY to "Sonntag"
)

private val spanishWeekdays = linkedMapOf(
    Calendar.MONDAY to "el lunes",
    Calendar.TUESDAY to "el martes",
    Calendar.WEDNESDAY to "el miércoles",
    Calendar.THURSDAY to "el jueves",
    Calendar.FRIDAY to "el viernes",
    Calendar.SATURDAY to "el sábado",
    Calendar.SUNDAY to "el domingo"
)

/**
 * A null or empty string and an unparsable one both return the current date and time rather than
 * an exception. A date-only pattern yields midnight in the default time zone, and Locale.US keeps
 * parsing independent of the device locale.
 */
fun parseDateWithPattern(dateStr: String?, formatStr: String = datePattern): Calendar {
    if (dateStr != null && dateStr.isNotEmpty()) {
        val sdf = SimpleDateFormat(formatStr, Locale.US)
        try {
            val date = sdf.parse(dateStr)
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
    return Calendar.getInstance()
}

fun parseDefaultDate(dateStr: String?): Calendar {
    return parseDateWithPattern(dateStr)
}

fun Calendar.formatDateWithPattern(formatStr: String = datePattern): String {
    val sdf = SimpleDateFormat(formatStr, Locale.US)
    return sdf.format(this.time)
}

fun Calendar.formatDefaultDate(): String {
    return formatDateWithPattern()
}

fun Calendar.isAfterByField(another: Calendar, field: Int): Boolean {
    return compareByField(this, another, field) > 0
}

fun Calendar.isBeforeByField(another: Calendar, field: Int): Boolean {
    return compareByField(this, another, field) < 0
}

fun Calendar.isSameByField(another: Calendar, field: Int): Boolean {
    return compareByField(this, another, field) == 0
}

/**
 * Counts month boundaries, not elapsed time: a February date against a November date of the
 * previous year gives 12 + (1 - 10) = 3, whatever the days.
 */
fun Calendar.monthsBetween(another: Calendar): Int =
    (get(Calendar.YEAR) - another.get(Calendar.YEAR)) * 12 + (get(Calendar.MONTH) - another.get(Calendar.MONTH))

/**
 * Each year of difference counts as 365 days before the day-of-year difference is added: day 5
 * against day 360 of the previous year gives 365 + (5 - 360) = 10. Time of day is ignored.
 */
fun Calendar.daysBetween(another: Calendar): Int {
    return (get(Calendar.YEAR) - another.get(Calendar.YEAR)) * 365 + (get(Calendar.DAY_OF_YEAR) - another.get(Calendar.DAY_OF_YEAR))
}

fun Calendar.addToDate(amount: Int): Date = this.time.shiftDate(amount)

fun Calendar.subtractFromDate(amount: Int): Date = this.time.truncateDate(amount)

// Sets the given field and the finer fields that follow it to their smallest values.
fun Calendar.setToMinimum(calendarField: Int) {
    var field = calendarField
    // Only MONTH to SECOND are adjusted, so starting at YEAR does nothing and MILLISECOND is never
    // changed. From MONTH the walk sets MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND,
    // giving January 1 at 00:00:00 with the old milliseconds.
    while (field in Calendar.MONTH..Calendar.SECOND) {
        this.set(field, this.getActualMinimum(field))
        when (field) {
            Calendar.MONTH -> field = Calendar.DAY_OF_MONTH
            Calendar.WEEK_OF_YEAR -> field = Calendar.DAY_OF_WEEK
            Calendar.WEEK_OF_MONTH -> field = Calendar.DAY_OF_WEEK
            in Calendar.DAY_OF_MONTH..Calendar.DAY_OF_WEEK_IN_MONTH -> field = Calendar.HOUR_OF_DAY
            in Calendar.AM_PM..Calendar.HOUR_OF_DAY -> field = Calendar.MINUTE
            else -> ++field
        }
    }
}

// Sets the given field and the finer fields that follow it to their largest values.
fun Calendar.setToMaximum(calendarField: Int) {
    var field = calendarField
    // Each field's maximum is read after the coarser field has been set, so from MONTH the day
    // maximum is taken for December, giving the 31st at 23:59:59.
    while (field in Calendar.MONTH..Calendar.SECOND) {
        this.set(field, this.getActualMaximum(field))
        when (field) {
            Calendar.MONTH -> field = Calendar.DAY_OF_MONTH
            Calendar.WEEK_OF_YEAR -> field = Calendar.DAY_OF_WEEK
            Calendar.WEEK_OF_MONTH -> field = Calendar.DAY_OF_WEEK
            in Calendar.DAY_OF_MONTH..Calendar.DAY_OF_WEEK_IN_MONTH -> field = Calendar.HOUR_OF_DAY
            in Calendar.AM_PM..Calendar.HOUR_OF_DAY -> field = Calendar.MINUTE
            else -> ++field
        }
    }
}

fun Calendar.weekdayName(lang: String): String {
    val dayOfWeek = this.get(Calendar.DAY_OF_WEEK)
    // Any short name without a map, including an empty string, falls back to English.
    val weekdays = when (lang) {
        LANG_ENUM.CHINESE.shortName -> chineseWeekdays
        LANG_ENUM.ENGLISH.shortName -> englishWeekdays
        LANG_ENUM.JAPANESE.shortName -> japaneseWeekdays
        LANG_ENUM.FRENCH.shortName -> frenchWeekdays
        LANG_ENUM.KOREAN.shortName -> koreanWeekdays
        LANG_ENUM.GERMANY.shortName -> germanWeekdays
        LANG_ENUM.SPANISH.shortName -> spanishWeekdays
        else -> englishWeekdays
    }
    return weekdays[dayOfWeek] ?: ""
}

fun Calendar.displayDayName(lang: String): String {
    // The year and day of year are compared with the current date.
    val now = Calendar.getInstance()
    // Year and day of year must both match, so the same weekday in another week gets its weekday
    // name.
    if (this.isSameByField(now, Calendar.DAY_OF_YEAR)) {
        return todayNames.getOrElse(lang) { "" }
    }
    return weekdayName(lang)
}

/**
 * Keeps today's date and replaces only the clock: "07:45" gives today at 07:45:00.000. On a parse
 * failure the current moment is returned with its seconds and milliseconds as they are.
 */
fun parseTime(timeStr: String): Calendar {
    val calendar =  Calendar.getInstance()
    try {
        val time = SimpleDateFormat(timePattern, Locale.US).parse(timeStr)
        val cal = Calendar.getInstance()
        cal.time = time
        calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return calendar
}

fun currentDateTimeString(): String {
    return Calendar.getInstance().formatCompactDateTime()
}

fun Calendar.formatCompactDateTime(): String {
    return formatDateWithPattern(dateTimePattern)
}

/**
 * MM is the month and HH the 24-hour hour, so dateTimePattern yields 14 digits ordered year,
 * month, day, hour, minute, second, which sort in time order as strings.
 */
const val datePattern = "yyyy-MM-dd"
const val dateTimePattern = "yyyyMMddHHmmss"
const val underscoreMonthPattern = "yyyy_MM"
const val slashMonthPattern = "yyyy/MM"
const val timePattern = "HH:mm"

// The names Java callers use for the three above.
@JvmName("formatDate")
fun formatCalendarDate(calendar: Calendar): String = calendar.formatDefaultDate()

@JvmName("parseDate")
fun parseCalendarDate(dateStr: String?): Calendar = parseDefaultDate(dateStr)

@JvmName("isEarlier")
fun isEarlierByField(calendar: Calendar, another: Calendar, field: Int): Boolean = calendar.isBeforeByField(another, field)
