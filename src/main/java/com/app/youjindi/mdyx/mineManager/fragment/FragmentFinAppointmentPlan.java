/*
 * Shows a read-only list of appointment plans loaded from one of two list endpoints. Each row
 * shows a name line chosen by juseAppoint, and the finish controls are always hidden. initData
 * only builds the adapter over listPlan; loading starts when onLoadDataRefresh or onLoadData is
 * called. requestAppointPlanListDataApi fills requestParams and picks a request code from
 * juseAppoint. doInBackground maps the code to its URL, and onSuccess sends both kinds of reply to
 * getPlanListInfo. That method clears the list on page 1, adds the returned rows and updates the
 * empty view.
 */
package com.app.youjindi.mdyx.mineManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.AppoinmentPlanModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约列表
 */
public class FragmentFinAppointmentPlan extends BaseListFragment {

    public static FragmentFinAppointmentPlan newInstance(int type) {
        FragmentFinAppointmentPlan fragment = new FragmentFinAppointmentPlan();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", type);
        fragment.setArguments(args);
        return fragment;
    }

    private CommonAdapter commonAdapter;
    private List<AppoinmentPlanModel.DataBean> listPlan = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * typeTitle only decides whether the first refresh shows the dialog; the request always asks
     * for status "1".
     */
    private int typeTitle = 0;
    /**
     * This value picks the name line and the request. 1 shows the butler and uses
     * REQUEST_USER_APPOINT_PLAN, 2 shows the customer, and any other value shows a fixed label.
     */
    private int juseAppoint = 0;

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // No load starts here, so the list stays empty until a refresh or load is triggered.
        typeTitle = getArguments().getInt("TypeTitle");
        initPlanListView();
    }

    public void initPlanListView() {
        llEmpty_bg.setVisibility(View.VISIBLE);

        commonAdapter = new CommonAdapter<AppoinmentPlanModel.DataBean>(mContext, R.layout.item_appoint_plan_list, listPlan) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // The header shows only on the first row and must be hidden again on recycled
                // holders.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llPlan_top, View.GONE);
                }
                AppoinmentPlanModel.DataBean bean = FragmentFinAppointmentPlan.this.listPlan.get(position);
                viewHolder.setTitleText(R.id.appoint_title, bean.getTitle());
                if (juseAppoint == 1) {
                    viewHolder.setTitleText(R.id.appoint_guanjia, "我的管家:" + bean.getButlerName());
                } else if (juseAppoint == 2) {
                    viewHolder.setTitleText(R.id.appoint_guanjia, "客户姓名:" + bean.getCustomerName());
                } else {
                    viewHolder.setTitleText(R.id.appoint_guanjia, "明德医学");
                }
                viewHolder.setTitleText(R.id.appoint_date, bean.getDate());
                viewHolder.setTitleText(R.id.appoint_time, bean.getTime());
                viewHolder.setTitleText(R.id.appoint_address, bean.getAddress());
                viewHolder.setTitleText(R.id.appoint_content, bean.getContent());
                // This list never offers the finish action, so the button and its divider are
                // hidden on every row.
                viewHolder.setVisibility(R.id.appoint_finish, View.GONE);
                viewHolder.setVisibility(R.id.appoint_line, View.GONE);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(manager);
    }

    private void requestAppointPlanListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // This request sends the user id under the key "id", fixes status at "1" and includes no
        // page number.
        map.put("id", commonPreferences.getUserId());
        map.put("status", "1");
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // Both request codes use the same requestParams built just above.
        if (juseAppoint == 1) {
            request(CommonCode.REQUEST_USER_APPOINT_PLAN, true);//我的管家
        } else {
            request(CommonCode.REQUEST_APPOINT_PLAN, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, final AsyncResult asyncResult) throws HttpException {
        // A request code not listed here sends nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_USER_APPOINT_PLAN://用户预约活动列表
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getUserAppointPlanList);
                break;
            case CommonCode.REQUEST_APPOINT_PLAN://预约单列表
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getAppointPlanList);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // Both endpoints are parsed as AppoinmentPlanModel by the same method.
            case CommonCode.REQUEST_USER_APPOINT_PLAN:
                getPlanListInfo(result.toString());
                break;
            case CommonCode.REQUEST_APPOINT_PLAN:
                getPlanListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request failure shows the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取预约活动列表
    public void getPlanListInfo(String resultInfo) {
        // A page-1 reply clears the list first, and any other page adds to it.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }
        // Loading status is updated before parsing, so a bad reply still ends the loading state.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AppoinmentPlanModel model = JsonMananger.jsonToBean(resultInfo, AppoinmentPlanModel.class);
                if (model != null && model.getStatus() == 1) {
                    // An empty reply marks no more data, and a non-empty one keeps further loads
                    // open.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (AppoinmentPlanModel.DataBean bean : model.getData()) {
                        listPlan.add(bean);
                    }
                    updateListViews();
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

    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            // The dialog is shown only once, on the first refresh when typeTitle is 0.
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestAppointPlanListDataApi();
    }

    private void updateListViews() {
        // The empty view shows when listPlan has no rows and hides otherwise.
        if (listPlan.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads with pageNum 1, so the reply replaces the current rows.
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }
}
