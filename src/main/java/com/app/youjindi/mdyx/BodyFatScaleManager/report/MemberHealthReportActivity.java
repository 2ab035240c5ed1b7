/*
 * Shows a member's body-fat scale readings for one month and sums their signed weight and body-fat
 * changes into a title line. initView reads the member id, builds the list, binds the title click
 * and creates the month picker. Creating the picker sends the first request for the current month.
 * Each month change shows the loading dialog, posts the request, and parses the reply in
 * getMemberReportListDataToBean into the shared list. It then totals the changes and refreshes the
 * rows. Tapping a row opens the detail screen for that reading.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.report;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.model.ReportListModel;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.DatePickerUtil.CustomDatePicker;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 1、根据会员获取当月的体重和体脂数据
 * 2、可以切换当月的月份，进行累计计算
 */
@ContentView(R.layout.activity_member_health_report)
public class MemberHealthReportActivity extends BaseStatusBarActivity implements View.OnClickListener {

    private CommonAdapter commonAdapter;
    /**
     * convert and onItemClick read this field by position, so it is refilled in place with clear
     * and add and never replaced.
     */
    private List<ReportListModel.DataDTO> list = new ArrayList<>();

    @ViewInject(R.id.llHealth_report_title)
    private LinearLayout llHealth_report_title;
    @ViewInject(R.id.health_report_title)
    private TextView health_report_title;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    private int mYear, mMonth;
    /**
     * Always held in yyyy-MM-dd HH:mm layout, because requestCurrentMonth cuts year and month out
     * of it by fixed character positions.
     */
    private String timeNow;
    /**
     * Stays "0" when the USERINFOID extra is missing or empty, and is sent as-is in every request.
     */
    private String userInfoId = "0";
    /**
     * month keeps the two-digit form from timeNow, for example "03", and is only turned into a
     * plain number when the request is built.
     */
    private String year = "", month = "";
    private CustomDatePicker monthPicker;

    @Override
    public void initView(String tittle) {
        super.initView("健康报告");
        tvEmpty_bg.setText("暂无检测信息");

        String userInfoIdExtra = getIntent().getStringExtra("USERINFOID");
        if (TextUtils.isEmpty(userInfoIdExtra)) {
            userInfoId = "0";
        } else {
            userInfoId = userInfoIdExtra;
        }

        initReportListView();
        initViewListener();
        // Runs last: it sends the first request, whose reply refreshes commonAdapter, so the
        // adapter must already exist.
        initDatePicker();
    }

    private void initViewListener() {
        View[] views = new View[]{llHealth_report_title};
        for (int i = 0; i < views.length; i++)
            views[i].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llHealth_report_title:
                // Opens the picker preselected at the last chosen month.
                monthPicker.show(timeNow);
                break;
        }
    }

    private void initDatePicker() {
        // A fixed Locale keeps the digits ASCII so the substring offsets in requestCurrentMonth
        // stay valid.
        timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        //当前日期
        requestCurrentMonth();

        // The range runs from 2000-01-01 to the moment the picker is built. The picked string
        // replaces timeNow and is sliced by the same offsets, so it must keep the same layout.
        monthPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                requestCurrentMonth();
            }
        }, "2000-01-01 00:00", timeNow);
        /**
         * 只显示年月
         */
        monthPicker.showYearMonthOnly();
        // 不允许循环滚动
        monthPicker.setIsLoop(false);
        monthPicker.setTittle("请选择日期");
    }

    public void requestCurrentMonth() {
        // Characters 0-3 are the year and 5-6 the month in yyyy-MM-dd HH:mm.
        year = timeNow.substring(0, 4);
        month = timeNow.substring(5, 7);
        // The dashes stay as placeholders until a non-empty reply rewrites the title. An empty
        // month keeps them.
        health_report_title.setText(year + "年" + month + "月" + " 共增重 -- 公斤 减脂 --");
        onLoadDataRefresh();
    }

    private void initReportListView() {
        (commonAdapter = new CommonAdapter<ReportListModel.DataDTO>(mContext, R.layout.item_health_weight_report, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {

                ReportListModel.DataDTO reportBean = list.get(position);
                //去掉年份
                int dashIndex = reportBean.getDate().indexOf("-");
                viewHolder.setTitleText(R.id.health_date, reportBean.getDate().substring(dashIndex + 1, reportBean.getDate().length()));
                viewHolder.setTitleText(R.id.health_time, reportBean.getTime());
                viewHolder.setTitleText(R.id.health_weight, reportBean.getWeight());
                viewHolder.setTitleText(R.id.health_weight_up, reportBean.getAddWeight());
                viewHolder.setTitleText(R.id.health_tizhi, reportBean.getBfr());
                viewHolder.setTitleText(R.id.health_tizhi_up, reportBean.getAddBfr());

            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                ReportListModel.DataDTO reportBean = list.get(position);

                Intent intent = new Intent(MemberHealthReportActivity.this, MemnerBodyFatDetailActivity.class);
                // Both values go to the detail screen as strings by concatenating with "".
                intent.putExtra("requestId", "" + reportBean.getDataId());
                intent.putExtra("weight", "" + reportBean.getWeight());
                startActivity(intent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    public void requestMemberListDataApi() {
        HashMap requestMap = new HashMap<>();
        requestMap.put("userId", commonPreferences.getUserId());
        requestMap.put("userInfoId", userInfoId);
        // Integer.parseInt drops the leading zero, so month "03" is sent as year-3.
        requestMap.put("yue", year + "-" + Integer.parseInt(month));
        // requestParams is the shared field that doInBackground posts, so it must be set before
        // request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(requestMap);
        // REQUEST_REPORT_LIST links this call to the matching cases in doInBackground and onSuccess.
        request(CommonCode.REQUEST_REPORT_LIST, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        switch (code) {
            case CommonCode.REQUEST_REPORT_LIST:
                // Runs off the main thread and posts the prepared requestParams to the report-list
                // URL. The reply arrives in onSuccess under the same code.
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.healthReportList);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        switch (code) {
            case CommonCode.REQUEST_REPORT_LIST:
                getMemberReportListDataToBean(data.toString());
                break;

        }
    }

    @Override
    public void onFailure(int code, int state, Object errorMsg) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberReportListDataToBean(String strJson) {
        // Closes the dialog opened by onLoadDataRefresh before any outcome is handled, including
        // failed parses.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                ReportListModel dataBean = JsonMananger.jsonToBean(strJson, ReportListModel.class);
                if (dataBean != null) {
                    // Any status other than 1 leaves the list, views and title exactly as they
                    // were, with no message.
                    if (dataBean.getStatus() == 1) {
                        // Cleared first so switching months replaces the rows instead of adding to
                        // them.
                        list.clear();
                        for (ReportListModel.DataDTO item : dataBean.getData()) {
                            list.add(item);
                        }
                        if (list.size() > 0) {
                            //计算累计
                            caculateMonthTotalSumWeight(list);
                        }
                        if (list.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Each addWeight and addBfr string is read as a sign character followed by a number. "+" adds
     * the number and any other first character subtracts it, so "+1.2" and "-0.5" sum to 0.7. Each
     * string must have at least one digit after the sign, or substring and Double.valueOf throw.
     */
    public void caculateMonthTotalSumWeight(List<ReportListModel.DataDTO> list) {
        double sumWeight = 0.00;
        double sumBfr = 0.00;
        for (ReportListModel.DataDTO item : list) {
            String firstWeight = item.getAddWeight().substring(0, 1);
            double sumWeightDataSub = Double.valueOf(item.getAddWeight().substring(1, item.getAddWeight().length()));

            if (firstWeight.equals("+")) {
                sumWeight = sumWeight + sumWeightDataSub;
            } else {
                sumWeight = sumWeight - sumWeightDataSub;
            }

            String firstBfr = item.getAddBfr().substring(0, 1);
            double sumBrfDataSub = Double.valueOf(item.getAddBfr().substring(1, item.getAddBfr().length()));
            if (firstBfr.equals("+")) {
                sumBfr = sumBfr + sumBrfDataSub;
            } else {
                sumBfr = sumBfr - sumBrfDataSub;
            }
        }
        // Rounds half-up to two places to clear double noise: 0.1 + 0.2 gives 0.30000000000000004,
        // which becomes 0.3.
        sumWeight = new BigDecimal(sumWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //保留两位小数。
        sumBfr = new BigDecimal(sumBfr).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //保留两位小数
        // doubleValue drops the trailing zero, so a sum of 0.30 prints as 0.3.
        health_report_title.setText(year + "年" + month + "月" + " 共增重 " + sumWeight + " 公斤 减脂 " + sumBfr);
    }

    /**
     * 刷新ListView
     */
    private void updateListViews() {
        // Same visibility switch as in getMemberReportListDataToBean, except the empty case uses
        // GONE instead of INVISIBLE.
        if (list.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    private void onLoadDataRefresh() {
        // The dialog shown here is dismissed in getMemberReportListDataToBean once a reply is
        // parsed.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestMemberListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads using the year and month already held, so the same month is fetched again.
            onLoadDataRefresh();
        }
    }
}
