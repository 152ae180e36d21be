package com.synono.sdk.openapi.base.open.utils;

import java.util.Calendar;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Whether the time falls on today's calendar day in the local time zone.
     */
    public static boolean isSameDay(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
