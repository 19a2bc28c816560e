package com.galvotor.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Server times are UTC, as "yyyy-MM-dd'T'HH:mm:ss" with an optional zone suffix.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * 1 when a is later than b, 0 when they are equal, -1 when a is earlier. A null time counts as
     * never, so any time is later than null.
     */
    public static int compare(String a, String b) {
        // For example, compare(null, null) is 0 and compare(t, null) is 1 for any time t.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;

        // signum keeps the result to -1, 0 or 1. A time not in server form throws
        // IllegalArgumentException.
        return Integer.signum(parse(a).compareTo(parse(b)));
    }

    /**
     * Whether day, written in format, is today in the given timezone.
     */
    public static boolean isToday(String format, String day, String timezone) {
        // Locale.US keeps digits and names from following the device's locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

        // The current moment is formatted in the timezone and compared as text, so day must be
        // written exactly in format.
        return dateFormat.format(new Date()).equals(day);
    }

    public static String friendlyTimeZone(String timezone) {
        // An unknown zone id falls back to GMT.
        return TimeZone.getTimeZone(timezone).getDisplayName();
    }

    private static Date parse(String time) {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. parse
        // ignores trailing text, so a zone suffix is dropped and the time is read as UTC.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return format.parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a server time: " + time, e);
        }
    }
}
