/*
 * Shows one tab of the beauty customer's appointment orders as a paged list, filtered by an order
 * status taken from the fragment arguments. initData reads the status, builds the adapter and
 * starts a page-1 load. requestOrderListDataApi packs the query and passes a request code to the
 * base class; that code comes back through doInBackground and onSuccess, which route the reply
 * into getOrderListInfo. getOrderListInfo rebuilds or extends listOrder, the single list read by
 * the adapter, the row click handler and the parser. Tapping a row opens the order details screen,
 * and an OK result from it reloads page 1.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.CustomerOrderListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.DatePickerUtil.TimeUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentCustomerOrderList extends BaseListFragment {

    /**
     * Status sent with every page request; 0 means no filter and is sent as an empty string.
     */
    private int orderStatus = 0;
    private String customerId = "";

    private List<CustomerOrderListModel.DataBean> listOrder = new ArrayList<>();
    private CommonAdapter adapterOrder;

    /**
     * Stores the status under "OrderStatus", the key initData reads back, so the tab must be
     * created here or be given the same argument.
     */
    public static FragmentCustomerOrderList newInstance(int status) {
        FragmentCustomerOrderList f = new FragmentCustomerOrderList();
        Bundle b = new Bundle();
        b.putInt("OrderStatus", status);
        f.setArguments(b);
        return f;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        orderStatus = getArguments().getInt("OrderStatus");

        tvEmpty_bg.setText("暂无服务记录");

        initOrderListView();
        onLoadDataRefresh();
    }

    /**
     * Keeps the loading dialog to the first refresh of the status-0 tab; later refreshes and the
     * other tabs load without it.
     */
    private boolean isFirst = true;

    public void initOrderListView() {

        adapterOrder = new CommonAdapter<CustomerOrderListModel.DataBean>(mContext, R.layout.item_customer_order, listOrder) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Rows are recycled, so the top block is set both ways: only position 0 shows it,
                // and a reused first-row view must have it hidden again further down.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llOrderC_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llOrderC_top, View.GONE);
                }

                CustomerOrderListModel.DataBean orderModel = listOrder.get(position);

                viewHolder.setTitleText(R.id.tvOrderC_name, orderModel.getCustName());
                viewHolder.setTitleText(R.id.tvOrderC_state, orderModel.getStatusName());
                viewHolder.setTitleText(R.id.tvOrderC_phone, orderModel.getF_Account());
                viewHolder.setTitleText(R.id.tvOrderC_project, orderModel.getTitles());
                viewHolder.setTitleText(R.id.tvOrderC_therapist, orderModel.getBeautician_name());
                viewHolder.setTitleText(R.id.tvOrderC_number, orderModel.getOrderCode());

                // The duration in minutes goes through getServiceTime, so 45 shows as minutes
                // alone and 135 as hours plus minutes.
                viewHolder.setTitleText(R.id.tvOrderC_time, getServiceTime(orderModel.getDuration()));

                viewHolder.setTitleText(R.id.tvOrderC_date, orderModel.getYuyueArrivalTime());
            }
        };
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The details screen gets the order and therapist ids; its OK result returns
                // through onActivityResult and reloads the list.
                CustomerOrderListModel.DataBean orderModel = listOrder.get(position);

                Intent intent = new Intent(mContext, CustomerOrderDetailsActivity.class);
                intent.putExtra("OrderId", orderModel.getID());
                intent.putExtra("TherapistId", orderModel.getBeautician_id());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    /**
     * Values under 60 are printed with the minute unit as they are; larger ones are split by
     * division and remainder, e.g. 135 gives hour 2 and minute 15, and each part goes through
     * TimeUtils.appendZero before its unit is added.
     */
    private String getServiceTime(int totalTime) {
        String timeContent;
        if (totalTime < 60) {
            timeContent = totalTime + "分钟";
        } else {
            int hour = totalTime / 60;
            int minute = totalTime % 60;
            timeContent = TimeUtils.appendZero(hour) + "小时" + TimeUtils.appendZero(minute) + "分钟";
        }
        return timeContent;
    }

    //------------------------------列表数据获取------------------------------
    private void requestOrderListDataApi() {
        // PageIndex is read from pageNum at call time, so a refresh sets pageNum to 1 first; the
        // whole map becomes JSON under the single "data" key that doInBackground posts.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getBeautyUserId());
        map.put("ShopID", commonPreferences.getBeautyShopId());
        map.put("CustID", commonPreferences.getBeautyUserId());
        if (orderStatus == 0) {
            map.put("status", "");
        } else {
            map.put("status", "" + orderStatus);
        }
        map.put("PageIndex", "" + pageNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The code REQUEST_ORDER_LIST has to match the checks in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ORDER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only the order-list code posts requestMap to the appointment list address; other codes
        // send nothing from here.
        if (requestCode == CommonCode.REQUEST_ORDER_LIST) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetYuyueListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == CommonCode.REQUEST_ORDER_LIST) {
            getOrderListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Every failed request shows the same network-error toast, whatever the request code or
        // state.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getOrderListInfo(String result) {
        // Page 1 replaces the rows: the list is emptied and redrawn before parsing, so a bad or
        // empty first page leaves the empty view showing. Later pages are appended after the rows
        // already shown.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                CustomerOrderListModel model = JsonMananger.jsonToBean(result, CustomerOrderListModel.class);
                if (model != null) {
                    // An empty page tells the refresh layout that there is no more data; any
                    // non-empty page turns loading more back on.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (CustomerOrderListModel.DataBean bean : model.getData()) {
                        listOrder.add(bean);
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

    //------------------------------刷新------------------------------
    public void onLoadDataRefresh() {
        // Returns at once while isLoadingData reports a load in progress, so repeated pulls don't
        // send overlapping page-1 requests.
        if (isLoadingData()) {
            return;
        }
        if (isFirst && orderStatus == 0) {
            dialog.show();//只首次请求且全部加载菊花提醒
            isFirst = false;
        }
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestOrderListDataApi();
    }

    //列表更新
    private void updateListViews() {
        // The list or the empty view is shown depending on whether listOrder has rows, and then
        // every row is redrawn.
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterOrder.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads page 1 with the dialog, whatever the request code, and unlike
        // onLoadDataRefresh it skips the isLoadingData check.
        if (resultCode == Activity.RESULT_OK) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }
}
