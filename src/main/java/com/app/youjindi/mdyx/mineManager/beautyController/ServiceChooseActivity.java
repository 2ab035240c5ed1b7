/*
 * Lists the service items a customer has bought, with price and remaining uses, on one unpaged
 * screen. initView sets the title and empty text, builds the adapter, shows the loading dialog and
 * sends the request. The request code routes the reply through doInBackground and onSuccess into
 * getListDataToBean. That method replaces listService with the returned items after resetting
 * their selection and count fields. updateListViews then switches the injected list and empty
 * views by hand.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.ServiceGoodsListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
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

@ContentView(R.layout.activity_view_list)
public class ServiceChooseActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    //全局
    private List<ServiceGoodsListModel.DataBean> listService = new ArrayList<>();
    private CommonAdapter adapterService;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the screen always uses the fixed service-item title.
        super.initView("服务项目");

        tvEmpty_bg.setText("暂无服务项目");
        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {
        adapterService = new CommonAdapter<ServiceGoodsListModel.DataBean>(mContext, R.layout.item_service_choose, listService) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Set both ways because rows are recycled; only the first row shows the top block.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llServiceC_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llServiceC_top, View.GONE);
                }

                ServiceGoodsListModel.DataBean dataModel = listService.get(position);
                // The item's image path is appended to BaseHuiApp.APP_SERVER_MiMa to form the
                // address that is loaded.
                viewHolder.setBeautyImageUrl(R.id.ivServiceC_image, BaseHuiApp.APP_SERVER_MiMa + dataModel.getSmallimg());
                viewHolder.setTitleText(R.id.tvServiceC_title, dataModel.getMainTitle());
                viewHolder.setTitleText(R.id.tvServiceC_content, dataModel.getSubTitle());
                // The price goes through CommonUtils.splitPriceDecimal before the currency sign is
                // put in front.
                viewHolder.setTitleText(R.id.tvServiceC_price, "¥ " + CommonUtils.splitPriceDecimal(dataModel.getPrice()));

                // Shows remaining uses over total uses, e.g. 3 left of 10 gives "（3/10次）".
                // Visibility is set on each bind, so recycled rows always show it.
                viewHolder.setTitleText(R.id.tvServiceC_number, "（" + dataModel.getLeaveTimes() + "/" + dataModel.getTimes() + "次）");
                viewHolder.setVisibility(R.id.tvServiceC_number, View.VISIBLE);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterService);
        adapterService.notifyDataSetChanged();
    }

    //------------------------------列表数据获取------------------------------
    private void requestMyServiceListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // Only the customer id is sent and there is no page number, so one reply carries the whole
        // list.
        map.put("custID", commonPreferences.getBeautyUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // REQUEST_PROJECT_LIST is handled only by this activity's own callbacks.
        request(CommonCode.REQUEST_PROJECT_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only the project-list code posts to the customer projects address.
        if (requestCode == CommonCode.REQUEST_PROJECT_LIST) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustomerProjectsUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == CommonCode.REQUEST_PROJECT_LIST) {
            getListDataToBean(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void getListDataToBean(String result) {
        // Each reply replaces the list outright and closes the dialog opened by onLoadDataRefresh,
        // so a bad reply leaves the empty view rather than stale rows.
        listService.clear();
        updateListViews();

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ServiceGoodsListModel model = JsonMananger.jsonToBean(result, ServiceGoodsListModel.class);
                if (model != null) {
                    // Items are taken only when the status is 1; any other status shows the
                    // generic failure toast, not the server's message.
                    if (model.getStatus() == 1) {
                        for (ServiceGoodsListModel.DataBean bean : model.getData()) {
                            // Every item starts unselected with a buy count of 0, whatever values
                            // the server sent.
                            bean.setIsSelected(0);
                            bean.setBuyNumber(0);
                            listService.add(bean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    //列表更新
    private void updateListViews() {
        // With no items the empty block replaces the list; otherwise the list is shown and the
        // empty block hidden.
        if (listService.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        adapterService.notifyDataSetChanged();
    }

    /**
     * The dialog shown here is dismissed in getListDataToBean once a reply arrives.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestMyServiceListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
