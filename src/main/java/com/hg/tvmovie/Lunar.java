package com.hg.tvmovie;

import java.util.Calendar;

/**
 * Calendar text for the player's clock.
 */
public final class Lunar {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private Lunar() {
    }

    /** The weekday of the date, such as "星期五". */
    public static String weekdayText(Calendar calendar) {
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
