/*
 * Builds a bottom dialog of five NumberPicker columns whose values array is the single store of
 * the current pick. show copies the base time into values, sets column visibility from the flags
 * and calls refresh, which recomputes each column's range in order from year to minute; every
 * column change writes values and calls refresh again, so later columns follow earlier ones. The
 * flags are read by show and refresh, so set them before show.
 */
package com.app.youjindi.mdyx.util.DatePickerUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.youjindi.mdyx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom dialog with year, month, day, hour and minute columns kept between a start and an end
 * time. Confirm hands the pick to the handler as "yyyy-MM-dd HH:mm", hidden columns included.
 * A picker without date columns picks any time of day and keeps the date it was shown with.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Lowest value of each column when it is not bound by the start time; the year entry is
     * unused, since an unbound year uses its own value.
     */
    private static final int[] LOW = {0, 1, 1, 0, 0};
    /**
     * Highest value per column; refresh replaces day's 31 with daysOfMonth, and year's 0 is never
     * used.
     */
    private static final int[] HIGH = {0, 12, 31, 23, 59};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final ResultHandler handler;
    private final Calendar startTime, endTime;
    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final int[] values = new int[5];
    private boolean dateShown = true, dayShown = true, timeShown = true, isLoop;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        startTime = parse(startDate);
        endTime = parse(endDate);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        tvTitle = view.findViewById(R.id.tvDatePicker_title);
        int[] ids = {R.id.npDatePicker_year, R.id.npDatePicker_month, R.id.npDatePicker_day, R.id.npDatePicker_hour, R.id.npDatePicker_minute};
        for (int i = 0; i < 5; i++) {
            final int column = i;
            pickers[i] = view.findViewById(ids[i]);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (column == 0 ? String.valueOf(value) : TimeUtils.appendZero(value)) + UNITS[column];
                }
            });
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    values[column] = newVal;
                    refresh();
                }
            });
        }
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tvDatePicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tvDatePicker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Locale.CHINA fixes the digits; %04d pads a year such as 987 to 0987, and %02d
                // pads 5 to 05.
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", values[0], values[1], values[2], values[3], values[4]));
            }
        });
    }

    /**
     * A base time text, or now when it cannot be read.
     */
    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that fails the pattern throws ParseException, so the calendar keeps the current
            // time.
            calendar.setTime(new SimpleDateFormat(TimeUtils.BASE_PATTERN, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // keeps now
        }
        return calendar;
    }

    private static int[] fields(Calendar calendar) {
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * Sets each column's range from the columns before it and keeps its value inside: a column is
     * bounded by the start (end) time only while all columns before it equal the start (end).
     */
    private void refresh() {
        int[] start = fields(startTime), end = fields(endTime);
        // With the date columns hidden both flags start false, so year is pinned to its current
        // value and every later column spans its full LOW to HIGH range: any time of day.
        boolean atStart = dateShown, atEnd = dateShown;
        for (int i = 0; i < 5; i++) {
            // Day's upper limit depends on the already clamped year and month, and the loop order
            // clamps them first.
            int high = i == 2 ? daysOfMonth() : HIGH[i];
            int min = atStart ? start[i] : (i == 0 ? values[0] : LOW[i]);
            int max = atEnd ? end[i] : (i == 0 ? values[0] : high);
            // Clamps into the range: a day of 31 after moving to a 30-day month becomes 30, and an
            // hour of 14 with an end hour of 12 becomes 12.
            values[i] = Math.max(min, Math.min(max, values[i]));
            NumberPicker picker = pickers[i];
            // When the new min is above the old max, max is raised first so min never exceeds the
            // picker's current max in between; otherwise min goes first so max never drops below
            // it.
            if (min > picker.getMaxValue()) {
                picker.setMaxValue(max);
                picker.setMinValue(min);
            } else {
                picker.setMinValue(min);
                picker.setMaxValue(max);
            }
            picker.setValue(values[i]);
            picker.setWrapSelectorWheel(isLoop);
            // A column stays bound by the start only while every earlier column equals the start:
            // with start month 3 and day 10, days begin at 10 in month 3 and at 1 in month 4.
            atStart &= values[i] == start[i];
            atEnd &= values[i] == end[i];
        }
    }

    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear, then day 1 of the picked month, so getActualMaximum gives that month's length,
        // e.g. 29 for February of a leap year and 28 otherwise.
        calendar.set(values[0], values[1] - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows the picker at the given base time (kept between start and end).
     */
    public void show(String time) {
        Calendar calendar = parse(time);
        // Only a date picker clamps the base time to the range; a time-of-day picker keeps any
        // base time.
        if (dateShown && calendar.before(startTime)) {
            calendar = startTime;
        } else if (dateShown && calendar.after(endTime)) {
            calendar = endTime;
        }
        // values must be filled before refresh, which clamps them and writes them back.
        System.arraycopy(fields(calendar), 0, values, 0, 5);
        pickers[0].setVisibility(dateShown ? View.VISIBLE : View.GONE);
        pickers[1].setVisibility(dateShown ? View.VISIBLE : View.GONE);
        pickers[2].setVisibility(dateShown && dayShown ? View.VISIBLE : View.GONE);
        pickers[3].setVisibility(timeShown ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(timeShown ? View.VISIBLE : View.GONE);
        refresh();
        dialog.show();
    }

    /**
     * Whether the hour and minute columns show.
     */
    public void showSpecificTime(boolean show) {
        timeShown = show;
    }

    /**
     * Hides the year, month and day columns: a time-of-day picker.
     */
    public void showSpecificDate() {
        dateShown = false;
    }

    public void showYearMonthOnly() {
        // Year and month only: the day and time columns hide, but confirm still reports the day
        // and time kept in values.
        dayShown = false;
        timeShown = false;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setTittle(String title) {
        tvTitle.setText(title);
    }
}
