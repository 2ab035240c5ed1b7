/*
 * Lets the user choose the start and end times of a fasting window and saves them together as one
 * preference. Each time label opens its own date picker, seeded with today's date and the label's
 * current time. The picker's handler keeps only the time part and writes it back to that label.
 * Save joins both labels as "start-end", stores the string through commonPreferences and closes
 * without returning a result.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.view.View;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.DatePickerUtil.CustomDatePicker;
import com.app.youjindi.mdyx.util.DatePickerUtil.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_weight_time)
public class WeightTimeActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tvWeight_time_start)
    private TextView tvWeight_time_start;
    @ViewInject(R.id.tvWeight_time_end)
    private TextView tvWeight_time_end;
    @ViewInject(R.id.tvWeight_time_save)
    private TextView tvWeight_time_save;

    private SimpleDateFormat sdf;
    private CustomDatePicker customDatePicker1, customDatePicker2;
    /**
     * timeDay holds today's date in the yyyy-MM-dd form. It is put in front of a label's time to
     * build the full value a picker is shown with. timeHour1 and timeHour2 hold the label text
     * read when each picker opened.
     */
    private String timeHour1, timeHour2, timeNow, timeDay;

    @Override
    public void initView(String tittle) {
        super.initView("空腹时间");
        initViewListener();
        // onClick shows the pickers built here, so they must exist before the first tap on a time
        // label.
        initDatePicker();
    }

    private void initViewListener() {
        View[] views1 = {tvWeight_time_start, tvWeight_time_end, tvWeight_time_save};
        for (View v : views1) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {
            case R.id.tvWeight_time_save:
                // For example, labels reading 08:00 and 20:00 are saved as "08:00-20:00".
                String timeStr = tvWeight_time_start.getText().toString() + "-" + tvWeight_time_end.getText().toString();
                commonPreferences.saveNoFoodTime(timeStr);
                finish();
                break;
            case R.id.tvWeight_time_end:
                timeHour2 = tvWeight_time_end.getText().toString();
                // The seed matches the "yyyy-MM-dd HH:mm" pattern: today's date, a space, then the
                // label's time.
                customDatePicker2.show(timeDay + " " + timeHour2);
                break;
            case R.id.tvWeight_time_start:
                timeHour1 = tvWeight_time_start.getText().toString();
                customDatePicker1.show(timeDay + " " + timeHour1);
                break;
        }
    }

    private void initDatePicker() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Formatting now with the same pattern and splitting on the single space leaves the date
        // at index 0 and the HH:mm time at index 1.
        timeNow = sdf.format(new Date());
        String[] timeArray = timeNow.split(" ");
        timeDay = timeArray[0];

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker hands back a full "yyyy-MM-dd HH:mm" string. Only the part after the
                // space is shown, so the chosen day is discarded.
                String[] timeArray = time.split(" ");
                tvWeight_time_start.setText(timeArray[1]);
            }
        }, TimeUtils.setStringTimeDaysEdit(sdf, -1), TimeUtils.setStringTimeDaysEdit(sdf, 1));
        customDatePicker1.showSpecificDate();
        customDatePicker1.setIsLoop(false); // 不允许循环滚动

        // Same setup as the first picker, except that its handler writes to the end label.
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] timeArray = time.split(" ");
                tvWeight_time_end.setText(timeArray[1]);
            }
        }, TimeUtils.setStringTimeDaysEdit(sdf, -1), TimeUtils.setStringTimeDaysEdit(sdf, 1));
        customDatePicker2.showSpecificDate();
        customDatePicker2.setIsLoop(false); // 不允许循环滚动

    }

}
