package com.app.youjindi.mdyx.util.DatePickerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for the date picker, whose own form ("base") is "yyyy-MM-dd HH:mm".
 */
public class TimeUtils {

    public static final String BASE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * A base time text written in the given pattern.
     */
    public static String formatBaseToNeed(String time, String pattern) {
        return reformat(time, BASE_PATTERN, pattern);
    }

    /**
     * A time text written in the given pattern, turned into the base form.
     */
    public static String formatHaveToBase(String time, String pattern) {
        return reformat(time, pattern, BASE_PATTERN);
    }

    /**
     * Text that does not fit the pattern comes back unchanged.
     */
    private static String reformat(String time, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Two digits at least: 5 gives "05".
     */
    public static String appendZero(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }

    /**
     * Now moved by the number of days, in the format's pattern.
     */
    public static String setStringTimeDaysEdit(SimpleDateFormat sdf, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return sdf.format(calendar.getTime());
    }
}
