/*
 * Shows the body-fat test report screen as a list of item_health_report rows. The list is seeded
 * with the single entry "1", so one row shows, and convert leaves each row's layout as inflated. A
 * reload through onLoadDataRefresh shows the dialog and issues request code 1020 with an empty
 * requestMap. onSuccess routes code 1020 to getMemberListDataToBean, which only dismisses the
 * dialog. A RESULT_OK returned to onActivityResult triggers that reload.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 体脂检测报告列表页面
 */
@ContentView(R.layout.activity_member_health_report)
public class MemberHealthReportActivity extends BaseStatusBarActivity implements View.OnClickListener {
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;
    /**
     * Holds the row values the adapter binds; its size alone decides how many rows show and
     * whether updateListViews shows the empty view.
     */
    private List<String> list = new ArrayList<>();
    private String title = "";


    @Override
    public void initView(String title) {
        super.initView("体脂检测");

        // Text for the empty view, which is shown when the list has no entries.
        tvEmpty_bg.setText("暂无检测信息");
        initReportListView();
        initViewListener();
    }

    private void initViewListener() {
    }

    @Override
    public void onClick(View v) {
        // A click only gets past this point when MlmmApp.isCanClick returns true.
        if (MlmmApp.isCanClick()) {
            v.getId();
        }
    }

    private void initReportListView() {
        // One entry is added before the adapter is built, so the adapter starts with exactly one
        // row.
        list.add("1");
        commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_health_report, list) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {

            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commonAdapter);

        commonAdapter.notifyDataSetChanged();
    }

    public void requestMemberListDataApi() {
        // A fresh empty map replaces requestMap before each request; code 1020 must match the
        // check in onSuccess.
        requestMap = new HashMap<>();
        request(1020, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1020) {
            getMemberListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errCode, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String result) {
        dialog.dismiss();
    }

    private void updateListViews() {
        // With no entries the list is made GONE, so it takes no space, and the empty view is
        // shown; otherwise the reverse. The adapter is notified in both cases.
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
        // A RESULT_OK from any started screen, whatever its requestCode, reloads with the dialog
        // shown.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
