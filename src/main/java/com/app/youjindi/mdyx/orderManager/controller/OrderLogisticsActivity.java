/*
 * Shows the shipment of a single order. The header is filled from Intent extras straight away, and
 * the trace timeline and status text are filled once the logistics response is parsed. initView
 * runs three steps in a fixed order: the header, then the adapter bound to listLogistics, then the
 * request. Because of that order, the adapter already exists when userLogisticsInfoDataToBean
 * appends traces and calls notifyDataSetChanged. The progress dialog opened by
 * requestGetLogisticsInfo is closed at the start of that parse step.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.orderManager.model.LogisticsInfoBean;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the logistics of one order; order data comes from the Intent extras and the trace list
 * from REQUEST_ORDER_LOGISTICS.
 */
@ContentView(R.layout.activity_order_logistics)
public class OrderLogisticsActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.llLogistic_order)
    private LinearLayout llLogistic_order;

    @ViewInject(R.id.ivLogistics_image)
    private ImageView ivLogistics_image;
    @ViewInject(R.id.tvLogistics_company)
    private TextView tvLogistics_company;
    @ViewInject(R.id.tvLogistics_number)
    private TextView tvLogistics_number;
    @ViewInject(R.id.tvLogistics_copy)
    private TextView tvLogistics_copy;
    @ViewInject(R.id.tvLogistics_status)
    private TextView tvLogistics_status;


    @ViewInject(R.id.llLogistic_information)
    private LinearLayout llLogistic_information;
    @ViewInject(R.id.tvLogistics_phone) //暂未使用
            private TextView tvLogistics_phone;

    @ViewInject(R.id.rv_logistics)
    private RecyclerView rv_logistics;

    private CommonAdapter commonAdapter;
    /**
     * Passed to commonAdapter when it is built and also read directly in convert; results are
     * appended to this same instance rather than replacing it.
     */
    private List<LogisticsInfoBean.TracesListBean> listLogistics = new ArrayList<>();


    private String shipperCode = "ZTO";
    private String logisticCode = "75120749951113";

    private String orderId = "b5a99b57-f10f-441f-8356-65edf64409df";
    private String orderType = "";
    @Override
    public void initView(String tittle) {
        // The tittle argument is ignored and a fixed title is passed up instead.
        super.initView("查看物流");

        // These extras overwrite the field initializers; a missing extra makes the field null, and
        // that null then goes into the request map.
        orderId = getIntent().getStringExtra("OrderId");
        orderType = getIntent().getStringExtra("OrderType");

        // The header must be filled and the adapter attached before the request fires, because the
        // response handler writes to tvLogistics_status and calls
        // commonAdapter.notifyDataSetChanged.
        initViewInformation();

        initLogisticsView();
        requestGetLogisticsInfo();

        tvLogistics_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Reads the displayed text, not the DeliverNum extra, so after a successful
                // response it copies the server's logisticCode; a blank field copies nothing.
                String number = tvLogistics_number.getText().toString().trim();
                if (!TextUtils.isEmpty(number)) {
                    CommonUtils.copyContentToClipboard(number, mContext);
                }
            }
        });
    }

    private void initViewInformation() {
        llLogistic_order.setVisibility(View.VISIBLE);
        // The Smallimg extra is appended to the server base URL to form the image address, with
        // the placeholder shown while it loads.
        Glide.with(this)
                .load(BaseHuiApp.APP_SERVER_SUO_URL + getIntent().getStringExtra("Smallimg"))
                .apply(new RequestOptions().placeholder(R.drawable.ic_300x300))
                .into(ivLogistics_image);
        tvLogistics_company.setText(getIntent().getStringExtra("DeliverName"));
        tvLogistics_number.setText(getIntent().getStringExtra("DeliverNum"));
        // Default status that stays until a successful response replaces it, and remains if the
        // request fails.
        tvLogistics_status.setText("请复制单号到官网查询");

    }

    private void initLogisticsView() {
        // Focus and nested scrolling are turned off so the list does not scroll or take focus on
        // its own inside the page.
        rv_logistics.setFocusable(false);
        rv_logistics.setNestedScrollingEnabled(false);
        rv_logistics.setHasFixedSize(true);
        commonAdapter = new CommonAdapter<LogisticsInfoBean.TracesListBean>(
                mContext, R.layout.item_logistic, listLogistics) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                // Draws the timeline. The first row hides its upper connector and gets black text;
                // every later row is gray; the last row hides its lower connector. With three
                // traces, row 0 is black with no top line, row 1 is gray, and row 2 is gray with
                // no bottom line.
                TextView tvAddress = viewHolder.getView(R.id.tvLogistic_address);
                LogisticsInfoBean.TracesListBean trace = listLogistics.get(position);
                viewHolder.setTitleText(R.id.tvLogistic_time, trace.getAcceptTime());
                tvAddress.setText(trace.getAcceptStation());

                if (position == 0) {
                    viewHolder.setVisibility(R.id.llLogistic_lineTop, View.INVISIBLE);
                    tvAddress.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    tvAddress.setTextColor(getResources().getColor(R.color.text_gray));
                }
                if (position == listLogistics.size() - 1) {
                    viewHolder.setVisibility(R.id.llLogistic_line, View.INVISIBLE);
                    // With a single trace, position 0 is also the last row, so the black colour
                    // set above is applied again here.
                    if(position == 0)
                    tvAddress.setTextColor(getResources().getColor(R.color.text_black));
                }
            }
        };
        rv_logistics.setLayoutManager(new LinearLayoutManager(this));
        rv_logistics.setAdapter(commonAdapter);
        // The list is still empty at this point; rows appear only after the response appends
        // traces.
        commonAdapter.notifyDataSetChanged();
    }

    /* 获取物流信息 */
    public void requestGetLogisticsInfo() {
        // Shown here and dismissed as the first step of userLogisticsInfoDataToBean.
        dialog.show();
        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("OrderID", orderId);
        parMap.put("OrderType", orderType);
        requestMap = new HashMap<>();
        // The parameters travel as one JSON string under the data key; request then runs the call
        // for REQUEST_ORDER_LOGISTICS.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parMap));
        request(CommonCode.REQUEST_ORDER_LOGISTICS, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only the logistics response is parsed; results for any other request code are ignored.
        if (requestCode == CommonCode.REQUEST_ORDER_LOGISTICS) {
            userLogisticsInfoDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever the request code, shows the same network error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void userLogisticsInfoDataToBean(String resultInfo) {
        // Dismissed before any checks, so every branch below closes the progress dialog, including
        // the error toasts.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                LogisticsInfoBean itemBean =
                        JsonMananger.jsonToBean(resultInfo, LogisticsInfoBean.class);
                // Success is an exact, case-sensitive match on the string True. Any other value,
                // or a null bean from the parser, falls through to the request-failed toast.
                if (itemBean != null && itemBean.getSuccess().equals("True")) {

                    // The trace section stays hidden unless the response succeeds.
                    llLogistic_information.setVisibility(View.VISIBLE);
                    // Traces are appended in the order the server sends them, so its first entry
                    // becomes the black top row of the timeline.
                    for(LogisticsInfoBean.TracesListBean listBean : itemBean.getTracesList() ) {
                        listLogistics.add(listBean);
                    }

                    String state = itemBean.getState();
                    // State codes 1, 2, 3 and 0 show picked up, in transit, signed for, and no
                    // trace yet. Any other code shows the server's reason, or the copy-number
                    // prompt when that reason is empty.
                    if(state.equals("1")) {
                        tvLogistics_status.setText("已揽收");
                    } else if(state.equals("2")) {
                        tvLogistics_status.setText("在途中");
                    } else if(state.equals("3")) {
                        tvLogistics_status.setText("已签收");
                    } else if(state.equals("0")) {
                        tvLogistics_status.setText("暂无轨迹信息");
                    } else {
                        if(!TextUtils.isEmpty(itemBean.getReason()))
                            tvLogistics_status.setText(itemBean.getReason());
                        else
                            tvLogistics_status.setText("请复制单号到官网查询");
                    }
                    // Replaces the number that came from the DeliverNum extra with the server's
                    // logisticCode, which the copy button then copies.
                    tvLogistics_number.setText(itemBean.getLogisticCode());
                    commonAdapter.notifyDataSetChanged();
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
}
