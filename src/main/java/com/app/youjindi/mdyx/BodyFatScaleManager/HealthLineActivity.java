/*
 * Shows a line chart of health measurements fetched from the server, filtered by one of ten metric
 * tabs and by a period. The metric tabs set checkStatus and the chart's Y labels. The week, month,
 * quarter and year tabs set checkWeekDate to 1, 2, 4 or 5, while the two date pickers set it to 3,
 * a custom range that is sent only once both dates are picked. requestHealthLineDataApi builds the
 * request from those two fields and doInBackground posts it to getCurveList. onSuccess then hands
 * the JSON to getHealthLineDataToBean, which rebuilds the point lists and feeds them to chartView.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.model.HealthLineModel;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.DatePickerUtil.CustomDatePicker;
import com.app.youjindi.mdyx.util.DatePickerUtil.TimeUtils;
import com.app.youjindi.mdyx.util.LineView;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.health_line_view)
public class HealthLineActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.health_line_date1)
    private TextView health_line_date1;

    @ViewInject(R.id.health_line_date2)
    private TextView health_line_date2;

    @ViewInject(R.id.health_line_date3)
    private TextView health_line_date3;

    @ViewInject(R.id.health_line_date4)
    private TextView health_line_date4;

    @ViewInject(R.id.health_line_date5)
    private TextView health_line_date5;

    @ViewInject(R.id.health_line_date6)
    private TextView health_line_date6;

    @ViewInject(R.id.health_line_date7)
    private TextView health_line_date7;

    @ViewInject(R.id.health_line_date8)
    private TextView health_line_date8;

    @ViewInject(R.id.health_line_date9)
    private TextView health_line_date9;

    @ViewInject(R.id.health_line_date10)
    private TextView health_line_date10;

    @ViewInject(R.id.current_week)
    private TextView current_week;

    @ViewInject(R.id.current_month)
    private TextView current_month;

    @ViewInject(R.id.current_quarter)
    private TextView current_quarter;

    @ViewInject(R.id.current_year)
    private TextView current_year;

    @ViewInject(R.id.start_date)
    private TextView start_date;

    @ViewInject(R.id.end_date)
    private TextView end_date;


    /**
     * Looked up in initChartView rather than injected, and setHealthDateInfo uses it, so it must
     * be assigned before that method first runs.
     */
    private LineView chartView; // 自定义视图


    /**
     * The two lists run in parallel: index i is one point, an X label with its Y value, and a
     * response fills at most 30 of them.
     */
    private List<String> listMonth = new ArrayList<>(); // X轴
    private List<Float> listPercent = new ArrayList<>(); // Y轴
    private CustomDatePicker customDatePicker, customEndDatePicker;
    /**
     * Current time in the yyyy-MM-dd HH:mm pattern, captured when the pickers are built. It is
     * passed to both pickers at construction and again each time one opens.
     */
    private String timeNow;
    /**
     * views holds the ten metric tabs in order; views2 holds the four period tabs followed by
     * start_date and end_date. Tab styling relies on these positions.
     */
    private View[] views;
    private View[] views2;


    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Screen width in pixels from caculateScreenDis, used to space the chart points.
     */
    private int screenWidht = 0;

    /**
     * Sent as "type": 1 week, 2 month, 3 custom date range, 4 quarter, 5 year, matching the tab or
     * picker that sets each value.
     */
    private int checkWeekDate = 1;
    /**
     * Selected metric tab, 1..10, sent as "status" and matching the cases in setHealthDateInfo.
     */
    private int checkStatus = 1;
    /**
     * Pattern the picker's result is converted into before its date part is kept.
     */
    private String formatNeed = "yyyy-MM-dd HH:mm";

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed on. The order matters:
        // initChartView must run before setHealthDateInfo, which reads chartView, and the first
        // request uses the default metric 1 and period 1.
        super.initView("健康曲线");
        caculateScreenDis();
        initStartDatePicker();
        initEndDatePicker();
        initViewListener();
        initChartView();
        setHealthDateInfo(1);
        requestHealthLineDataApi();
    }

    public void caculateScreenDis() {
        // Fills dm with the default display's metrics; only the width is kept.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidht = dm.widthPixels;//手机屏幕的宽度
    }


    private void initViewListener() {
        views = new View[]{health_line_date1, health_line_date2, health_line_date3, health_line_date4, health_line_date5, health_line_date6, health_line_date7, health_line_date8, health_line_date9, health_line_date10};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        views2 = new View[]{current_week, current_month, current_quarter, current_year, start_date, end_date};
        for (View view : views2) {
            view.setOnClickListener(this);
        }
    }


    private void initStartDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the text before the first space, the date part, as the start label.
                // Picking a date switches to custom-range mode, but the request waits until the
                // end date is picked too.
                String timeSelect = TimeUtils.formatBaseToNeed(time, formatNeed);
                start_date.setText(timeSelect.split(" ")[0]);
                checkWeekDate = 3;
                if (isSelectDate())
                    requestHealthLineDataApi();
            }
        }, "2021-01-01 00:00", timeNow);
        customDatePicker.showSpecificTime(false); //不显示时和分
        customDatePicker.setIsLoop(true);
        customDatePicker.setTittle("请选择日期");
    }

    private void initEndDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Same as the start picker, but it fills the end label.
                String timeSelect = TimeUtils.formatBaseToNeed(time, formatNeed);
                end_date.setText(timeSelect.split(" ")[0]);
                checkWeekDate = 3;
                if (isSelectDate())
                    requestHealthLineDataApi();
            }
        }, "2021-01-01 00:00", timeNow);
        customEndDatePicker.showSpecificTime(false); //不显示时和分
        customEndDatePicker.setIsLoop(true);
        customEndDatePicker.setTittle("请选择日期");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_line_date1://1

                // Each metric tab sets the Y axis before requesting, keeps checkStatus equal to
                // its number and highlights the tab at its number minus one. The period stays as
                // it was.
                setHealthDateInfo(1);
                checkStatus = 1;
                requestHealthLineDataApi();
                changeTabLineImg(0);
                break;
            case R.id.health_line_date2://2

                setHealthDateInfo(2);
                checkStatus = 2;
                requestHealthLineDataApi();
                changeTabLineImg(1);
                break;
            case R.id.health_line_date3://3

                setHealthDateInfo(3);
                checkStatus = 3;
                requestHealthLineDataApi();
                changeTabLineImg(2);
                break;
            case R.id.health_line_date4:

                setHealthDateInfo(4);
                checkStatus = 4;
                requestHealthLineDataApi();
                changeTabLineImg(3);
                break;
            case R.id.health_line_date5:

                setHealthDateInfo(5);
                checkStatus = 5;
                requestHealthLineDataApi();
                changeTabLineImg(4);
                break;
            case R.id.health_line_date6:

                setHealthDateInfo(6);
                checkStatus = 6;
                requestHealthLineDataApi();
                changeTabLineImg(5);
                break;
            case R.id.health_line_date7:

                setHealthDateInfo(7);
                checkStatus = 7;
                requestHealthLineDataApi();
                changeTabLineImg(6);
                break;
            case R.id.health_line_date8:

                setHealthDateInfo(8);
                checkStatus = 8;
                requestHealthLineDataApi();
                changeTabLineImg(7);
                break;
            case R.id.health_line_date9:

                setHealthDateInfo(9);
                checkStatus = 9;
                requestHealthLineDataApi();
                changeTabLineImg(8);
                break;
            case R.id.health_line_date10:

                setHealthDateInfo(10);
                checkStatus = 10;
                requestHealthLineDataApi();
                changeTabLineImg(9);
                break;


            case R.id.current_week:
                // Each period tab resets both date labels to their placeholder text, so
                // isSelectDate stays false until two new dates are picked. The value 3 is skipped
                // because it marks the custom range.
                checkWeekDate = 1;
                start_date.setText("起始日期");
                end_date.setText("截止日期");
                requestHealthLineDataApi();
                changeTabLineImgWeek(0);

                break;
            case R.id.current_month:
                checkWeekDate = 2;
                start_date.setText("起始日期");
                end_date.setText("截止日期");
                requestHealthLineDataApi();
                changeTabLineImgWeek(1);

                break;
            case R.id.current_quarter:
                checkWeekDate = 4;
                start_date.setText("起始日期");
                end_date.setText("截止日期");
                requestHealthLineDataApi();
                changeTabLineImgWeek(2);

                break;
            case R.id.current_year:
                checkWeekDate = 5;
                start_date.setText("起始日期");
                end_date.setText("截止日期");
                requestHealthLineDataApi();
                changeTabLineImgWeek(3);

                break;


            case R.id.end_date:
                // Both pickers open at timeNow, the time captured when they were built, not the
                // time of the click.
                customEndDatePicker.show(timeNow);
                break;
            case R.id.start_date:
                customDatePicker.show(timeNow);
                break;
            default:
                break;
        }
    }

    public void changeTabLineImgWeek(int i) {
        // Only the first four entries, the period tabs, are restyled, so start_date and end_date
        // keep their look. Index 0 gets the left-rounded background, 3 the right-rounded one, and
        // 1 and 2 the centre one.
        for (int j = 0; j < views2.length; j++) {
            if (j < views2.length - 2) {
                TextView textView_tab = (TextView) views2[j];
                if (j == i) {
                    if (i == 0){
                        textView_tab.setBackgroundResource(R.drawable.rounded_category_line_lef_10);
                    }else if (i == 3){
                        textView_tab.setBackgroundResource(R.drawable.rounded_category_line_right_10);
                    }else {
                        textView_tab.setBackgroundResource(R.drawable.rounded_category_line_center_10);
                    }
                    textView_tab.setTextColor(getResources().getColor(R.color.white));

                } else {
                    textView_tab.setBackgroundResource(0);
                    textView_tab.setTextColor(getResources().getColor(R.color.default_color));
                }
            }

        }
    }

    //切换 tabLineView 背景颜色及字体颜色
    public void changeTabLineImg(int i) {
        // Treats the ten tabs as two runs of five: indices 0 and 5 get the left-rounded
        // background, 4 and 9 the right-rounded one, and the rest the centre one. Every other tab
        // is cleared to no background and the default text colour.
        for (int j = 0; j < views.length; j++) {
            if (j == i) {
                TextView textView_tab = (TextView) views[i];
                textView_tab.setBackgroundResource(0);
                if (i == 0 || i == 5){
                    textView_tab.setBackgroundResource(R.drawable.rounded_category_line_lef_10);
                }else if (i == 9 || i == 4){
                    textView_tab.setBackgroundResource(R.drawable.rounded_category_line_right_10);
                }else {
                    textView_tab.setBackgroundResource(R.drawable.rounded_category_line_center_10);
                }
                textView_tab.setTextColor(getResources().getColor(R.color.white));
            } else {
                TextView textView_tab = (TextView) views[j];
                textView_tab.setBackgroundResource(0);
                textView_tab.setTextColor(getResources().getColor(R.color.default_color));
            }
        }
    }

    private void initChartView() {
        initDataList();
        chartView = findViewById(R.id.line_view_team);
    }

    /**
     * Each metric gets five Y labels whose last one equals the chart maximum. For example, status
     * 8 labels 0, 1000, 1500, 1700 and 2000, with a maximum of 2000.
     */
    public void setHealthDateInfo(int status) {
        // A status outside 1..10 sets an empty label array and leaves the maximum Y unchanged.
        double[] yLabels = new double[0];
        if (status == 1) {
            yLabels = new double[]{0, 50, 80, 100, 200};
            chartView.setMaxValueY(200);
        }
        if (status == 2) {
            yLabels = new double[]{0, 10, 21, 26, 40};
            chartView.setMaxValueY(40);
        }
        if (status == 3) {
            yLabels = new double[]{0, 40, 60, 80, 100};
            chartView.setMaxValueY(100);
        }
        if (status == 4) {
            yLabels = new double[]{0, 16, 18, 20, 30};
            chartView.setMaxValueY(30);
        }
        if (status == 5) {
            yLabels = new double[]{0, 2, 3, 4, 5};
            chartView.setMaxValueY(5);
        }
        if (status == 6) {
            yLabels = new double[]{0, 20, 30, 40, 60};
            chartView.setMaxValueY(60);
        }
        if (status == 7) {
            yLabels = new double[]{0, 50, 60, 70, 100};
            chartView.setMaxValueY(100);
        }
        if (status == 8) {
            yLabels = new double[]{0, 1000, 1500, 1700, 2000};
            chartView.setMaxValueY(2000);
        }
        if (status == 9) {
            yLabels = new double[]{0, 20, 40, 60, 100};
            chartView.setMaxValueY(100);
        }
        if (status == 10) {
            yLabels = new double[]{0, 5, 10, 15, 30};
            chartView.setMaxValueY(30);
        }
        chartView.setyLables(yLabels);
    }


    /**
     * Resets the lists to a single point labelled "0" with value 0. This gives the chart at least
     * one X value and keeps the spacing divisor in getHealthLineDataToBean above zero.
     */
    private void initDataList() {
        // 清理集合
        listMonth.clear();
        listPercent.clear();

        // 默认一个点
        listMonth.add("0");
        listPercent.add(Float.valueOf("0"));
    }

    private void setLineViewValues() {
        // x轴
        chartView.setXValues(listMonth);
        // y轴
        chartView.setYValues(listPercent);
    }


    /**
     * Every value is sent as a string: type and status come from the two fields and userId from
     * preferences. The dates come from the labels only in custom-range mode; otherwise they are
     * empty strings.
     */
    public void requestHealthLineDataApi() {

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("type", "" + checkWeekDate);
        mapParams.put("status", "" + checkStatus);
        mapParams.put("userId", commonPreferences.getUserId());
        if (checkWeekDate == 3) {
            mapParams.put("beginTime", start_date.getText().toString());
            mapParams.put("endTime", end_date.getText().toString());
        } else {
            mapParams.put("beginTime", "");
            mapParams.put("endTime", "");
        }

        // In custom-range mode nothing is sent, and requestParams keeps its old value, until both
        // dates are picked. requestParams must be set before request, because doInBackground reads
        // it.
        if (checkWeekDate == 3){
            if (isSelectDate()){
                requestParams = RequestParamsModel.commonRequestParamsToJson(mapParams);
                // REQUEST_HEALTH_LINE_DATA must match the checks in doInBackground and onSuccess.
                request(CommonCode.REQUEST_HEALTH_LINE_DATA, true);
            }
        }else {
            requestParams = RequestParamsModel.commonRequestParamsToJson(mapParams);
            request(CommonCode.REQUEST_HEALTH_LINE_DATA, true);
        }
    }

    /**
     * True only when neither label shows its placeholder, 起始日期 for the start or 截止日期 for the end.
     */
    public boolean isSelectDate(){
        boolean isSelect = true;
        if (end_date.getText().toString().equals("截止日期") || start_date.getText().toString().equals("起始日期")){
            isSelect = false;
        }
        return isSelect;
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Other request codes do nothing here.
        if (requestCode == CommonCode.REQUEST_HEALTH_LINE_DATA)
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getCurveList);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_HEALTH_LINE_DATA)
            getHealthLineDataToBean(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The network error toast is shown for any failing request code.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getHealthLineDataToBean(String result) {
        // Dismissed before parsing, so it closes whether or not the response is used.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                HealthLineModel mHealthLineModel = JsonMananger.jsonToBean(result, HealthLineModel.class);
                if (mHealthLineModel != null) {
                    // A status other than 1 leaves the lists and the chart as they were, with no
                    // message.
                    if (mHealthLineModel.getStatus() == 1) {

                        listMonth.clear();
                        listPercent.clear();

                        for (HealthLineModel.DataDTO bean : mHealthLineModel.getData()) {

                            String time = bean.getTime();
                            // The X label is the last two characters of time; for example, a time
                            // ending in "-05" gives "05".
                            String needTime = time.substring(bean.getTime().length() - 2, bean.getTime().length());

                            // Once 30 points are stored, later entries are still read but dropped.
                            if (listMonth.size() < 30) {
                                listMonth.add(needTime);
                                listPercent.add(Float.valueOf(bean.getAllData()));
                            }

                        }

                        // An empty data list falls back to the single zero point, which keeps the
                        // size at least 1 for the division below.
                        if (listMonth.size() == 0) {
                            initDataList();
                        }
                        // Integer division of the width left after subtracting the x45 dimension.
                        // For example, 1000 px left and 7 points give 142 px per point.
                        chartView.setIntervalX((screenWidht - getResources().getDimensionPixelSize(R.dimen.x45)) / listMonth.size());
                        chartView.invalidate();
                        setLineViewValues();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException exception) {
            // A HttpException thrown while converting or reading the response shows the
            // unusual-request toast instead of propagating.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
