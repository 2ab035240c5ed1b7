/*
 * Formats a date in one of four patterns chosen by how far it lies from now, puts the result into
 * the caller's %s template and appends that to the given buffer. The pattern is set anew on every
 * call, so the instance keeps whichever one the last call chose.
 */
package com.norridor.huibase.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Puts a friendly time into a text with one %s, e.g. "更新于 %s": "今天 09:30", "昨天 18:05",
 * "03-12 08:00" within this year, else "2019-03-12 08:00".
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String textFormat;

    public DynamicTimeFormat(String format) {
        super("yyyy-MM-dd HH:mm", Locale.CHINA);
        this.textFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            // Day-of-year difference within one year: today on day 71 and the date on day 70 give
            // 1, so 昨天; a future date gives a negative number and falls to the month-day pattern.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "今天 HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
        }
        applyPattern(pattern.replace("今天", "'今天'").replace("昨天", "'昨天'"));
        StringBuffer friendly = super.format(date, new StringBuffer(), pos);
        return toAppendTo.append(String.format(textFormat, friendly));
    }
}
