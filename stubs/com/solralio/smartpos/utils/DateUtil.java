package com.solralio.smartpos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the POS SDK's DateUtil utility: dates as "yyyy-MM-dd HH:mm:ss" text.
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Null when the text is not such a date.
     */
    public static Date str2Date(String text) {
        try {
            return new SimpleDateFormat(PATTERN).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * True when date lies from start to end, both included; false when any of them is null.
     */
    public static boolean between(Date start, Date end, Date date) {
        return start != null && end != null && date != null
                && !date.before(start) && !date.after(end);
    }

    public static Date now() {
        return new Date();
    }

    public static String getCurDateStr() {
        return new SimpleDateFormat(PATTERN).format(now());
    }
}
