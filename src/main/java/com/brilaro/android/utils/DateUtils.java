/*
 * Formats and parses dates for display, converts between time units, and builds dates held as
 * numbers such as 20180101. All format overloads funnel into format(Date, String, Locale), which
 * reuses cached SimpleDateFormat instances and locks each one while formatting; parseDate instead
 * builds a fresh formatter on every call. formatConsumeTime turns the gap between two timestamps
 * into a "n units" string taken from a string-array resource, bucketed by the MILLIS_PER
 * constants. getFormatDateForLong yields the yyyyMMdd number, and parseShowDateForLong reads any
 * decimal string, such as that form, back to a long.
 */
package com.brilaro.android.utils;

import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellario.lehocommkit2.utils.ResourcesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    /**
     * A month is a fixed 30 days (2,592,000,000 ms), so the year below is 360 days rather than a
     * calendar year.
     */
    public static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;
    public static final long MILLIS_PER_YEAR = 12 * MILLIS_PER_MONTH;

    /**
     * 时间格式
     */
    public static final String PATTERN_DT_DATE_HHMM = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DT_WX_BILL = "MM月d日 HH:mm";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DT_MMDD_HHMM = "MM-dd HH:mm";
    public static final String PATTERN_DT_MMDD_TIME = "MM-dd HH:mm:ss";
    /**
     * 日期格式
     */
    public static final String PATTERN_DATE_LINE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_DOT = "yyyy.MM.dd";
    public static final String PATTERN_YYYYMM = "yyyy-MM";
    public static final String PATTERN_DATE_MDD = "M月dd日";
    public static final String PATTERN_DATE = "yyyy年MM月dd日";
    public static final String PATTERN_DATE_WX_BILL = "yyyy年MM月";
    public static final String PATTERN_DATE_YYYYMMDD = "yyyyMMdd";
    /**
     * 时间格式
     */
    public static final String PATTERN_TIME = "HH:mm:ss";
    public static final String PATTERN_TIME_MMSS = "mm:ss";

    public static final String PATTERN_HHMM = "HH:mm";

    /**
     * One formatter per key is built once and then reused by every caller, one thread at a time.
     * The key is the pattern alone, or the pattern followed by the locale's string form.
     */
    private static ConcurrentHashMap<String, SimpleDateFormat> cInstanceCache
            = new ConcurrentHashMap<>(3);

    /**
     * 格式化当前时间.
     *
     * @see #format(long, String)
     */
    public static String format(final String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 格式化指定时间戳.
     *
     * @see #format(Date, String, Locale)
     */
    public static String format(final long timestamp, final String pattern) {
        final Date date = new Date(timestamp);
        return format(date, pattern, null);
    }

    /**
     * 根据指定的格式格式化具体时间.
     *
     * @see #format(Date, String, Locale)
     */
    public static String format(final Date date, final String pattern) {
        return format(date, pattern, null);
    }

    /**
     * 把Date对象按照特定时间格式转换为字符串.
     *
     * @param date    要换算为指定格式的Date对象.
     * @param pattern 要换算的日期格式.
     * @param locale  区域信息, 传 {@code null} 则使用默认(区域)值.
     */
    public static String format(final Date date, final String pattern, final Locale locale) {
        // A null date yields an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter;
        String key;
        // With no locale the key is the bare pattern, and the default locale is read only when
        // that formatter is first built, so it is kept for later calls even if the default
        // changes.
        if (locale == null) {
            key = pattern;
            formatter = cInstanceCache.get(key);
            if (formatter == null) {
                formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                cInstanceCache.put(key, formatter);
            }
        } else {
            // The locale's string form is appended to the pattern, e.g. "yyyy-MM-dd" with
            // Locale.US gives the key "yyyy-MM-dden_US".
            key = pattern + locale;
            formatter = cInstanceCache.get(key);
            if (formatter == null) {
                formatter = new SimpleDateFormat(pattern, locale);
                cInstanceCache.put(key, formatter);
            }
        }
        // SimpleDateFormat is not thread-safe: a shared formatter serves one thread at a time.
        synchronized (formatter) {
            return formatter.format(date);
        }
    }

    /**
     * The string array must hold six format strings: seconds, minutes, hours, days, months and
     * years. The order of the two timestamps does not matter, since only the absolute gap is used.
     */
    public static String formatConsumeTime(long timestamp, long curDate, @ArrayRes int resId) {
        // The branch taken indexes into this array, so it needs six entries; each entry receives
        // one long argument and so needs a specifier such as %d.
        String[] dateArray = ResourcesUtils.getResources().getStringArray(resId);
        String msg = "";
        // Example: a 90,000 ms gap is at least a minute but under an hour, so entry 1 is filled
        // with 90,000 / 60,000 = 1, since the division truncates.
        long millis = Math.abs(curDate - timestamp);
        if (millis < MILLIS_PER_MINUTE) {
            msg = String.format(Locale.getDefault(), dateArray[0], millis);
        } else if (millis < MILLIS_PER_HOUR) {
            msg = String.format(Locale.getDefault(), dateArray[1], millis / MILLIS_PER_MINUTE);
        } else if (millis < MILLIS_PER_DAY) {
            msg = String.format(Locale.getDefault(), dateArray[2], millis / MILLIS_PER_HOUR);
        } else if (millis < MILLIS_PER_MONTH) {
            msg = String.format(Locale.getDefault(), dateArray[3], millis / MILLIS_PER_DAY);
        } else if (millis < MILLIS_PER_YEAR) {
            // Gaps of 30 days or more count in 30-day months, so 45 days shows as 1; at 360 days
            // and beyond they count in years, so 400 days shows as 1.
            msg = String.format(Locale.getDefault(), dateArray[4], millis / MILLIS_PER_MONTH);
        } else {
            msg = String.format(Locale.getDefault(), dateArray[5], millis / MILLIS_PER_YEAR);
        }
        return msg;
    }

    /**
     * 解析String的date类型,字符串是自定义格式.
     *
     * @param date    时间
     * @param pattern 格式
     */
    public static long parseDate(String date, String pattern) {
        // The default locale and time zone apply to the parsed text.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Unparseable text prints the stack trace and falls through to return 0.
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 毫秒转秒
     *
     * @param millis 毫秒
     * @return 时间
     */
    public static long millis2S(long millis) {
        // Integer division truncates: 1999 ms gives 1.
        return millis / MILLIS_PER_SECOND;
    }

    /**
     * 获取和指定时间相差 amount 个 field 单位的date时间
     *
     * @return yyyyMMdd的格式 ，如 20180101
     */
    public static long getFormatDateForLong(long timestamp, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.add carries into larger fields in the default time zone, e.g. DAY_OF_MONTH plus
        // 1 from 31 Dec 2017 gives 1 Jan 2018.
        calendar.add(field, amount);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Example: 2018, 1, 1 gives 2018 * 10000 + 1 * 100 + 1 = 20180101.
        return year * 10000 + month * 100 + day;
    }

    public static long parseShowDateForLong(String showDate) {
        // Null, empty and non-numeric text all give 0; "20180101" gives 20180101.
        if (!TextUtils.isEmpty(showDate)) {
            try {
                return Long.parseLong(showDate);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * 获取两个日期的相差天数
     */
    public static long getDistanceDays(long date1, long date2) {
        long distanceTime = date1 < date2 ? date2 - date1 : date1 - date2;
        // toDays truncates, so a 47-hour gap counts as 1 day; days are 24-hour spans, not calendar
        // dates.
        return TimeUnit.MILLISECONDS.toDays(distanceTime);
    }

    public static boolean isEqualsDay(@NonNull Calendar calendar, int field, int amount) {
        // Checks whether calendar falls on the same year, month and day as now shifted by amount
        // units of field, ignoring time of day; e.g. DAY_OF_MONTH with -1 asks whether it is
        // yesterday.
        Calendar currentCalendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        currentCalendar.setTimeInMillis(currentTimeMillis);
        currentCalendar.add(field, amount);
        return currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static long s2Millis(long s) {
        // The multiplication is unchecked, so inputs beyond Long.MAX_VALUE / 1000 seconds wrap
        // around.
        return s * MILLIS_PER_SECOND;
    }
}
