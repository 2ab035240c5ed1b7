/*
 * Shows the customer's transaction records as a paged list, optionally narrowed by a numeric type
 * taken from the fragment arguments. initData turns that type into the searchType parameter,
 * builds the adapter and starts the first load. requestRecordListDataApi posts the customer id,
 * page and type, and the reply comes back through onSuccess into getRecordListInfo. That method
 * resets listRecord on page 1, appends rows only when the reply status is 1, and updates the
 * adapter and the empty view from the same list.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.DealRecordModel;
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

public class FragmentDealRecord extends BaseListFragment {

    /**
     * Empty for type 0, otherwise the type number as text, e.g. 2 becomes "2"; it is sent
     * unchanged with every page.
     */
    private String searchType = "";

    private List<DealRecordModel.DataBean> listRecord = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    private CommonAdapter commonAdapter;

    /**
     * Stores the type under "TypeTitle", the key initData reads back.
     */
    public static FragmentDealRecord newInstance(int status) {
        FragmentDealRecord f = new FragmentDealRecord();
        Bundle b = new Bundle();
        b.putInt("TypeTitle", status);
        f.setArguments(b);
        return f;
    }

    private boolean isFirst = true;

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        int currentType = getArguments().getInt("TypeTitle");

        tvEmpty_bg.setText("暂无交易记录");

        // Only a positive type sets a filter; 0 or less keeps searchType empty.
        if (currentType > 0) {
            searchType = String.valueOf(currentType);
        }
        initRecordListView();
        // The type-0 tab goes through onLoadDataRefresh, which shows the dialog and forces page 1;
        // other types call onLoadData directly, with no dialog, using the current pageNum.
        if (isFirst && currentType == 0) {
            isFirst = false;
            onLoadDataRefresh();
        } else {
            onLoadData();
        }
    }

    public void initRecordListView() {
        commonAdapter = new CommonAdapter<DealRecordModel.DataBean>(mContext, R.layout.item_record_deal, listRecord) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // The header block is set both ways because recycled rows keep their old
                // visibility; only the first row shows it.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llRecordD_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llRecordD_top, View.GONE);
                }

                DealRecordModel.DataBean listModel = listRecord.get(position);
                viewHolder.setTitleText(R.id.tvRecordD_title, listModel.getBigTitle());
                // Money and date are shown exactly as the server sent them.
                viewHolder.setTitleText(R.id.tvRecordD_money, listModel.getOrderMoney());
                viewHolder.setTitleText(R.id.tvRecordD_content, listModel.getSmallTitles());
                viewHolder.setTitleText(R.id.tvRecordD_date, listModel.getOrderDate());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //------------------------------列表数据获取------------------------------
    private void requestRecordListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("CustID", commonPreferences.getBeautyUserId());
        map.put("PageIndex", "" + pageNum);
        map.put("searchType", searchType);
        // requestMap is rebuilt on each call, so doInBackground always posts the latest page and
        // type.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The code REQUEST_RECORD_LIST has to match doInBackground and onSuccess in this fragment.
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestJiaoYiListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            getRecordListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecordListInfo(String result) {
        // Page 1 is cleared before the reply is checked, so a first page with a non-1 status ends
        // with the empty view plus the server's message.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                DealRecordModel model = JsonMananger.jsonToBean(result, DealRecordModel.class);
                if (model != null) {
                    // Rows are used only when the status is 1; otherwise nothing is appended and
                    // the server's own message is shown.
                    if (model.getStatus() == 1) {
                        // An empty page marks the end of the data; a non-empty one allows loading
                        // more.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (DealRecordModel.DataBean bean : model.getData()) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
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

    //------------------------------刷新------------------------------
    public void onLoadDataRefresh() {
        // Always shows the dialog and resets to page 1; there is no check for a load already
        // running.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }

    //列表更新
    private void updateListViews() {
        // The list or the empty view is shown depending on whether listRecord has rows, and then
        // the adapter redraws.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
