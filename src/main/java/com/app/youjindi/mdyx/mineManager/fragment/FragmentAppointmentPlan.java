/*
 * Shows one tab of the user's appointment plans as a paged list and lets rows on the status-0 tab
 * be marked finished. The tab status comes in through newInstance and is sent as the status of
 * each list request. requestAppointPlanListDataApi and finishAppointPlanListDataApi put their
 * parameters in requestParams and pass a request code. doInBackground maps that code to a URL, and
 * onSuccess sends the reply to the matching parser. Both parsers change listPlan, the list the
 * adapter reads its rows from. pageNum decides whether a reply replaces the list or adds to it.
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
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.AppoinmentPlanModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约活动
 */
public class FragmentAppointmentPlan extends BaseListFragment {

    /**
     * initData reads TypeTitle back, so create instances through this factory.
     */
    public static FragmentAppointmentPlan newInstance(int type) {
        FragmentAppointmentPlan fragment = new FragmentAppointmentPlan();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", type);
        fragment.setArguments(args);
        return fragment;
    }

    private CommonAdapter commonAdapter;
    /**
     * The adapter is built over this list, and convert reads each row from it by position.
     */
    private List<AppoinmentPlanModel.DataBean> listPlan = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Sent as the request status; when it is 0, each row also gets a finish action.
     */
    private int typeTitle = 0;
    /**
     * This is the row whose finish request is running. statusMessageJsonToModel removes this index
     * once the server reports success.
     */
    private int selectedIndex = 0;

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // typeTitle must be read before the adapter is built and the first load starts, because
        // both depend on it.
        typeTitle = getArguments().getInt("TypeTitle");
        initPlanListView();
        onLoadDataRefresh();
    }

    public void initPlanListView() {
        llEmpty_bg.setVisibility(View.VISIBLE);

        commonAdapter = new CommonAdapter<AppoinmentPlanModel.DataBean>(mContext, R.layout.item_appoint_plan_list, listPlan) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // Only the first row shows the llPlan_top header. The else branch is needed
                // because a recycled holder can still carry an earlier VISIBLE state.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llPlan_top, View.GONE);
                }
                AppoinmentPlanModel.DataBean bean = FragmentAppointmentPlan.this.listPlan.get(position);
                viewHolder.setTitleText(R.id.appoint_title, bean.getTitle());
                // User type "3" sees the serving therapist and every other type sees the customer.
                // A blank name falls back to a fixed label; for example, an empty customerName
                // shows 明德医学会员.
                if (commonPreferences.getUserType().equals("3")) {
                    if (TextUtils.isEmpty(bean.getButlerName())) {
                        viewHolder.setTitleText(R.id.appoint_guanjia, "金牌美疗师");
                    } else {
                        viewHolder.setTitleText(R.id.appoint_guanjia, "美疗师:" + bean.getButlerName());
                    }
                } else {
                    if (TextUtils.isEmpty(bean.getCustomerName())) {
                        viewHolder.setTitleText(R.id.appoint_guanjia, "明德医学会员");
                    } else {
                        viewHolder.setTitleText(R.id.appoint_guanjia, "顾客:" + bean.getCustomerName());
                    }
                }
                viewHolder.setTitleText(R.id.appoint_date, bean.getDate());
                viewHolder.setTitleText(R.id.appoint_time, bean.getTime());
                viewHolder.setTitleText(R.id.appoint_address, bean.getAddress());
                viewHolder.setTitleText(R.id.appoint_content, bean.getContent());
                // Rows on other tabs hide the finish button and its divider line.
                if (typeTitle == 0) {
                    viewHolder.setOnClickListener(R.id.appoint_finish, new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // The bean is looked up again at click time by the bound position, so
                            // the id sent belongs to whatever row sits at that index when tapped.
                            AppoinmentPlanModel.DataBean bean = FragmentAppointmentPlan.this.listPlan.get(position);
                            selectedIndex = position;
                            finishAppointPlanListDataApi(bean.getId() + "");
                        }
                    });
                } else {
                    viewHolder.setVisibility(R.id.appoint_finish, View.GONE);
                    viewHolder.setVisibility(R.id.appoint_line, View.GONE);
                }
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(manager);
    }

    private void requestAppointPlanListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        // For example, the second page of tab 0 sends status "0" and page "2".
        map.put("status", "" + typeTitle);
        map.put("page", "" + pageNum);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_APPOINT_PLAN must match the branch in doInBackground that picks the URL and the
        // branch in onSuccess that parses the reply.
        request(CommonCode.REQUEST_APPOINT_PLAN, true);
    }

    private void finishAppointPlanListDataApi(String planId) {
        // The dialog shown here is dismissed first thing in statusMessageJsonToModel, whatever the
        // reply says.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", planId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.FINISH_APPOINT_PLAN, true);
    }

    @Override
    public void doInBackground(int requestCode, final AsyncResult asyncResult) throws HttpException {
        // A request code not listed here sends nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_APPOINT_PLAN://预约单列表
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getAppointPlanList);
                break;
            case CommonCode.FINISH_APPOINT_PLAN://预约单-完成
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.finishAppointPlan);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_APPOINT_PLAN:
                getPlanListInfo(result.toString());
                break;
            case CommonCode.FINISH_APPOINT_PLAN:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failures of both the list and the finish request show the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取预约活动列表
    public void getPlanListInfo(String resultInfo) {
        // A page-1 reply clears the list before parsing, so a refresh replaces the list and later
        // pages add to it.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }
        // Loading status is updated before parsing, so it happens even when the reply is empty,
        // rejected or unparsable.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AppoinmentPlanModel model = JsonMananger.jsonToBean(resultInfo, AppoinmentPlanModel.class);
                if (model != null && model.getStatus() == 1) {
                    // An empty page turns on no-more-data and stops further loads. A non-empty
                    // page keeps loading open, even if it was the last page.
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

    //解析status-message的数据
    public void statusMessageJsonToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel model = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        DialogToast.T.showAnimSuccessToast(getActivity(), model.getMsg());
                        // The finished row is removed locally instead of reloading the list, using
                        // the index saved when the button was tapped.
                        listPlan.remove(selectedIndex);
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        DialogToast.T.showAnimErrorToast(getActivity(), model.getMsg());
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

    public void onLoadDataRefresh() {
        // While a load is running the refresh is skipped, so repeated pulls do not stack requests.
        if (!isLoadingData()) {
            // The blocking dialog appears only on the first refresh of the status-0 tab. pageNum 1
            // makes getPlanListInfo clear the list when the reply arrives.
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
        // The empty view and the list are switched on listPlan size before the adapter is
        // notified.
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
        // Any screen returning RESULT_OK reloads from page 1. requestCode is not checked, and this
        // path skips the isLoadingData guard.
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }
}
