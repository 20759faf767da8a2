/*
 * Date helpers built on Calendar and SimpleDateFormat: the current time at different precisions,
 * parsing and formatting with chosen patterns and locales, and adding days. Each call builds its
 * own SimpleDateFormat, so no formatter is shared between calls. The pattern and locale fields are
 * public and, except DEFAULT_DATE_FORMAT, not final, so reassigning one changes every later call
 * that reads it.
 */
package com.ao.reader.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String RSS_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    public static Locale SYSTEM_LOCALE = new Locale("en", "US");
    public static Locale USER_LOCALE = new Locale("th", "TH");
    public static String NEW_DATETIME_FORMAT = "dd/MM/yyyy HH:mm";
    public static String DEFAULT_DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static String PANTIP_DATETIME_FORMAT = "dd/MM/yy HH:mm";
    public static String PANTIP_UTIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    public static String PANTIP_YYYYMMDD_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
    public static String FULL_MONTH_DATE_FORMAT = "dd MMMMM yyyy";
    public static String FULL_MONTH_DATETIME_FORMAT = "dd MMMMM yyyy HH:mm:ss";
    public static String SYSTEM_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String SYSTEM_TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
    public static String SYSTEM_LOG_FORMAT = "yyyyMMdd";
    public static String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSzzz";
    public static String ISO8601_FACEBOOK_FORMAT = "yyyy-MM-dd'T'HH:mm:sszzz";
    public static String ISO8601_PANTIP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * MILLISECOND is set to 0, so the time is truncated to whole seconds.
     */
    public static Date getCurrentDateTime() {
        Calendar cal = Calendar.getInstance(SYSTEM_LOCALE);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Unlike getCurrentDateTime, keeps the milliseconds.
     */
    public static Date getCurrentFullDateTime() {
        return Calendar.getInstance(SYSTEM_LOCALE).getTime();
    }

    /**
     * Midnight at the start of today in the default time zone; getCurrentCalendar returns the same
     * moment as a Calendar.
     */
    public static Date getCurrentDate() {
        Calendar cal = Calendar.getInstance(SYSTEM_LOCALE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Calendar getCurrentCalendar() {
        Calendar cal = Calendar.getInstance(SYSTEM_LOCALE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * A blank value or pattern, or a null locale, yields null instead of an exception; a parse
     * failure is logged and rethrown.
     */
    public static Date formatStringToDate(String value, Locale locale, String dbDateFormat) throws Exception {
        if (CommonUtils.isBlank(value)) {
            return null;
        }
        if (CommonUtils.isBlank(dbDateFormat)) {
            return null;
        }
        if (locale == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dbDateFormat, locale);
        try {
            return sdf.parse(value);
        } catch (Exception e) {
            CommonUtils.error(e);
            throw e;
        }
    }

    /**
     * Returns an empty string for a null date, whereas the one-argument overload below returns
     * null.
     */
    public static String dateToString(Date value, Locale locale, String dbDateFormat) {
        String dateStr = "";
        if (value != null) {
            dateStr = new SimpleDateFormat(dbDateFormat, locale).format(value);
        }
        return dateStr;
    }

    public static Date getDate() {
        return new Date();
    }

    /**
     * Uses the default locale with SYSTEM_DATE_TIME_FORMAT, so the output reads year-month-day
     * with dashes.
     */
    public static String dateToString(Date value) {
        if (value == null) {
            return null;
        }
        return new SimpleDateFormat(SYSTEM_DATE_TIME_FORMAT).format(value);
    }

    public static String dateToStringStamp(Date value) {
        if (value == null) {
            return null;
        }
        return new SimpleDateFormat(SYSTEM_TIMESTAMP_FORMAT).format(value);
    }

    /**
     * Calendar.add rolls over month and year boundaries: the last day of a month plus 1 gives the
     * first of the next month, and a negative count moves back.
     */
    public static Date addDate(Date do_date, int days) {
        Calendar cal = Calendar.getInstance(SYSTEM_LOCALE);
        cal.setTime(do_date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
