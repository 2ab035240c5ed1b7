/*
 * Shows one tab of the user's orders, filtered by a status code fixed at creation, and lets the
 * user pay for, cancel, sign for, delete or open an order. initData reads the status, builds the
 * adapter and starts a reload. onLoadData posts the list request, doInBackground maps each request
 * tag to a POST URL, and onSuccess sends the reply either to getOrderListInfo, which fills
 * listOrder, or to getOrderDataInfo, which reloads the list after an action succeeds. The request
 * methods set the inherited requestParams field just before calling request, so doInBackground
 * posts whatever parameters were set last.
 */
package com.app.youjindi.mdyx.orderManager.controller;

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
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.orderManager.model.OrderListModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOrderList extends BaseListFragment {
    /**
     * Backing list handed to orderAdapter; it is only cleared and appended to in place, never
     * replaced, so the adapter and the click handlers keep reading the same list.
     */
    private List<OrderListModel.DataDTO> listOrder = new ArrayList<OrderListModel.DataDTO>();
    private CommonAdapter orderAdapter;
    private int orderStatus = 0;//订单状态：0待支付，1待发货，2待收货，3已完成，4已取消
    /**
     * Created on first use in showConformDialog and reused for every later confirmation.
     */
    private SelfTwoButtonDialog conformDialog;

    private boolean isFirst = true;
    /**
     * Set from the tapped item when its cancel button is pressed and read when the user confirms,
     * to pick the cancel endpoint; one field serves all rows, so the last cancel tap decides.
     */
    private String orderPayTpye = "";//支付方式

    public FragmentOrderList() {

    }

    /**
     * initData reads the same "OrderStatus" key, so the fragment should be built through this
     * factory; without arguments, getArguments() returns null and initData cannot read the status.
     */
    public static FragmentOrderList newInstance(int flag) {
        FragmentOrderList fragment = new FragmentOrderList();
        Bundle bundle = new Bundle();
        bundle.putInt("OrderStatus", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        // This value is sent unchanged as the "status" field of every list request.
        orderStatus = getArguments().getInt("OrderStatus");

        initOrderListView();

        // Runs only after the adapter exists, because the reply handler calls
        // orderAdapter.notifyDataSetChanged.
        onLoadDataRefresh();
    }

    public void initOrderListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        orderAdapter = new CommonAdapter<OrderListModel.DataDTO>(mContext, R.layout.item_order_list, listOrder) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Only the first row shows the top header block, so it appears once above the
                // whole list.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llOrderL_top, View.GONE);
                }

                OrderListModel.DataDTO itemBean = listOrder.get(position);
                viewHolder.setTitleText(R.id.tvOrderL_shop, "样例商城");
                viewHolder.setTitleText(R.id.tvOrderL_state, itemBean.getStatus());
                viewHolder.setTypeImage(R.id.ivOrderL_image, itemBean.getImg());
                viewHolder.setTitleText(R.id.tvOrderL_title, itemBean.getTitle());
                // Price and total both show discountPrice, while the quantity and count labels are
                // always "1".
                viewHolder.setTitleText(R.id.tvOrderL_price, "" + itemBean.getDiscountPrice());
                viewHolder.setTitleText(R.id.tvOrderL_number, "1");
                viewHolder.setTitleText(R.id.tvOrderL_count, "共1");
                viewHolder.setTitleText(R.id.tvOrderL_money, "" + itemBean.getDiscountPrice());

                // View holders are recycled, so every action button is hidden first; otherwise a
                // button shown for an earlier row could stay visible on this one.
                viewHolder.setVisibility(R.id.llOrderL_bottom, View.VISIBLE);
                viewHolder.setVisibility(R.id.tvOrderL_cancel, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_pay, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_delete, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_sign, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_logistics, View.GONE);

                String status = itemBean.getStatus();
                // Status "0" shows pay and delete, "1" shows cancel, "2" shows sign, and "3" or
                // "4" show delete. Any other value leaves every button hidden.
                if (status.equals("0")) {
                    viewHolder.setVisibility(R.id.tvOrderL_pay, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
                } else if (status.equals("1")) {
                    viewHolder.setVisibility(R.id.tvOrderL_cancel, View.VISIBLE);
                } else if (status.equals("2")) {
                    viewHolder.setVisibility(R.id.tvOrderL_sign, View.VISIBLE);
                    // Logistics stays hidden even for status "2", so its listener below is only
                    // reachable if the view is shown some other way.
                    viewHolder.setVisibility(R.id.tvOrderL_logistics, View.GONE);
                } else if (status.equals("3")) {
                    viewHolder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
                } else if (status.equals("4")) {
                    viewHolder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
                }

                // Listeners are attached again on every bind, so each one uses the itemBean of the
                // position being bound now.
                viewHolder.setOnClickListener(R.id.tvOrderL_pay, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        Intent intent = new Intent(mContext, OrderPaymentActivity.class);
                        intent.putExtra("TypeOrder", 1);
                        intent.putExtra("OrderId", "" + itemBean.getId());
                        intent.putExtra("OrderMoney", "" + itemBean.getDiscountPrice());
                        // Returns through onActivityResult, which reloads the list when payment
                        // ends with RESULT_OK.
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Payment);
                    }
                });

                viewHolder.setOnClickListener(R.id.tvOrderL_cancel, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Stored before the dialog opens because the confirm callback receives
                        // only the order id, not the pay type.
                        orderPayTpye = itemBean.getPayType();
                        showConformDialog("取消", "" + itemBean.getId());
                    }
                });

                viewHolder.setOnClickListener(R.id.tvOrderL_sign, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        showConformDialog("签收", "" + itemBean.getId());
                    }
                });

                viewHolder.setOnClickListener(R.id.tvOrderL_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        showConformDialog("删除", "" + itemBean.getId());
                    }
                });
                viewHolder.setOnClickListener(R.id.tvOrderL_logistics, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
                        intent.putExtra("OrderId", itemBean.getId());
                        intent.putExtra("Smallimg", itemBean.getImg());
                        intent.putExtra("DeliverName", "");
                        intent.putExtra("DeliverNum", "");
                        startActivity(intent);
                    }
                });
            }
        };
        // A tap anywhere else on the row opens the order details for the order at that position.
        orderAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                OrderListModel.DataDTO itemBean = listOrder.get(position);
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("OrderId", "" + itemBean.getId());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * The operation word does two jobs: it fills the confirmation message, and onYesClick compares
     * it again to choose the request. Callers must pass exactly "取消", "删除" or "签收"; any other word
     * shows the dialog but sends nothing on confirm.
     */
    private void showConformDialog(final String operation, final String orderId) {
        if (null == conformDialog) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + operation + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            // The dialog is already built, so only its message text is replaced for the new
            // operation.
            conformDialog.setMessageStr("确定要" + operation + "此条订单吗？");
        }
        // The yes listener is replaced on every call so that it uses this call's operation and
        // orderId. If it were set only once, a reused dialog would act on the first order that was
        // confirmed.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (operation.equals("取消")) {
                    requestOrderCancelDataApi(orderId);
                } else if (operation.equals("删除")) {
                    requestOrderDeleteDataApi(orderId);
                } else if (operation.equals("签收")) {
                    requestOrderSignDataApi(orderId);
                }
            }
        });
        conformDialog.show();
    }

    /**
     * Sends only userId and status, with no page number, which matches onLoadData requesting page
     * 1 only.
     */
    private void requestOrderListDataApi() {
        dialog.show();
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("userId", commonPreferences.getUserId());
        hashMaps.put("status", "" + orderStatus);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMaps);
        request(CommonCode.REQUEST_ORDER_LIST, true);
    }

    private void requestOrderCancelDataApi(String orderId) {
        dialog.show();
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMaps);
        // Pay type "1" is cancelled through REQUEST_ORDER_CANCEL. Any other value, including the
        // initial empty string, goes through REQUEST_ORDER_CANCEL_WEIXIN.
        if (orderPayTpye.equals("1")) {
            request(CommonCode.REQUEST_ORDER_CANCEL, true);
        } else {
            request(CommonCode.REQUEST_ORDER_CANCEL_WEIXIN, true);
        }

    }

    private void requestOrderSignDataApi(String orderId) {
        dialog.show();
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMaps);
        request(CommonCode.REQUEST_ORDER_SIGN, true);
    }

    private void requestOrderDeleteDataApi(String orderId) {
        dialog.show();
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMaps);
        request(CommonCode.REQUEST_ORDER_DELETE, true);
    }

    /**
     * Chooses the endpoint by tag and posts the shared requestParams. A tag not listed here posts
     * nothing.
     */
    @Override
    public void doInBackground(int tag, AsyncResult result) throws HttpException {
        switch (tag) {
            case CommonCode.REQUEST_ORDER_LIST:
                action.requestPostHttpData(result, requestParams, CommonUrl.orderSumMyOrderSum);
                break;
            case CommonCode.REQUEST_ORDER_CANCEL:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestOrderCancelUrl);
                break;
            case CommonCode.REQUEST_ORDER_CANCEL_WEIXIN:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestOrderCanceWeiXinlUrl);
                break;
            case CommonCode.REQUEST_ORDER_SIGN:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestOrderFinishUrl);
                break;
            case CommonCode.REQUEST_ORDER_DELETE:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestOrderDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int tag, Object result) {
        // REQUEST_ORDER_LIST fills the list. All action tags share one handler that reloads from
        // page 1 on success.
        switch (tag) {
            case CommonCode.REQUEST_ORDER_LIST:
                getOrderListInfo(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_CANCEL:
                getOrderDataInfo(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_CANCEL_WEIXIN:
                getOrderDataInfo(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_SIGN:
                getOrderDataInfo(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_DELETE:
                getOrderDataInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int tag, int error, Object result) {
        // Every failure, whatever the tag or error code, shows the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getOrderListInfo(String data) {
        dialog.dismiss();

        // On page 1 the old rows are cleared and the view refreshed before parsing, so stale
        // orders disappear even if the reply then fails to parse.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(data)) {
                OrderListModel orderListModel = JsonMananger.jsonToBean(data, OrderListModel.class);
                // A status of 1 marks success. For example, a reply holding 3 orders sets
                // noMoreData to false, appends 3 rows and hides the empty view. An empty data list
                // sets noMoreData to true and shows the empty view.
                if (orderListModel != null && orderListModel.getStatus() == 1) {
                    if (orderListModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (OrderListModel.DataDTO listBean : orderListModel.getData()) {
                        listOrder.add(listBean);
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

    private void getOrderDataInfo(String data) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(data)) {
                // The reply is read as a generic status and message, so cancel, sign and delete
                // all share this parsing.
                StatusMessageModel statusMessage = JsonMananger.jsonToBean(data, StatusMessageModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // A successful action reloads page 1, so the changed order moves out of,
                        // or updates within, this tab.
                        onLoadDataRefresh();
                        com.norridor.huibase.util.DialogToast.T.showAnimToast(getActivity(), "操作成功");
                        return;
                    } else {
                        // On a non-1 status the server's own message is shown, not a fixed string.
                        ToastUtils.showAnimErrorToast(statusMessage.getMsg());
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
     * 从第一页重新加载数据
     */
    public void onLoadDataRefresh() {
        dialog.show();
        // Resetting to page 1 makes onLoadData send a request and makes getOrderListInfo clear the
        // old rows first.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Any page other than 1 ends the load-more gesture at once without a request, so only the
        // first page is ever shown.
        if (pageNum != 1) {
            refresh_layout.finishLoadMore();
            return;
        }
        requestOrderListDataApi();
    }

    /**
     * The empty view follows the list size: for example, 0 rows shows it and 2 rows hides it. The
     * adapter is redrawn in both cases.
     */
    private void updateListViews() {
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK triggers a reload from page 1. This covers
        // payment and details, because requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

}
