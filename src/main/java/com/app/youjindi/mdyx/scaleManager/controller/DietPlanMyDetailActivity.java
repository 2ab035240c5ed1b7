/*
 * Shows the food items of one diet plan, whose id arrives as the "GROUPID" intent extra from
 * DietPlanMyActivity. The flow mirrors that screen. The adapter over listPlan is built first, then
 * a request keyed by CommonCode.REQUEST_MY_YINSHI_DETAIL posts the plan id. onSuccess passes the
 * response to getMemberListDataToBean, which refills listPlan in place and switches between the
 * list and the empty placeholder. Each row shows the item image, title, energy and quantity, and a
 * RESULT_OK from a started activity reloads the items.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Activity;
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
import com.app.youjindi.mdyx.scaleManager.model.SelfFoodDetailModel;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_view_list)
public class DietPlanMyDetailActivity extends BaseStatusBarActivity {
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    private CommonAdapter commonAdapter;
    /**
     * Holds the plan id read in initView; it is the only request parameter.
     */
    private String planId = "";
    private List<SelfFoodDetailModel.DataDTO> listPlan = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        super.initView("饮食方案详情");
        // getStringExtra returns null when the extra is absent, and that null is then what the
        // request map carries under "id".
        planId = getIntent().getStringExtra("GROUPID");
        initListViews();
        requestFoodDetailDataApi();
    }

    private void initListViews() {
        // Each row reads listPlan by position, so listPlan should change only together with a
        // notify call on this adapter.
        commonAdapter = new CommonAdapter<SelfFoodDetailModel.DataDTO>(mContext, R.layout.item_category_child, listPlan) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                SelfFoodDetailModel.DataDTO listModel = listPlan.get(position);
                holder.setImageUrl(R.id.child_item_img, listModel.getImgUrl());
                holder.setTitleText(R.id.child_item_name, listModel.getTitle());
                holder.setTitleText(R.id.child_item_nengliang, "摄入" + listModel.getEnergy() + "卡路里");
                // The quantity gets an "x" prefix, so a num of 2 is displayed as "x2".
                holder.setTitleText(R.id.child_item_num, "x" + listModel.getNum());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int positions) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //======================================== 获取饮食方案详情数据 ========================================
    public void requestFoodDetailDataApi() {
        requestMap = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", planId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // The request code links this call to doInBackground and onSuccess; all three must use
        // the same value.
        request(CommonCode.REQUEST_MY_YINSHI_DETAIL, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mAsync) throws HttpException {
        if (requestCode == CommonCode.REQUEST_MY_YINSHI_DETAIL) {
            action.requestPostHttpData(mAsync, requestParams, CommonUrl.getDietPlanInfoById);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (requestCode == CommonCode.REQUEST_MY_YINSHI_DETAIL) {
            getMemberListDataToBean(data.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int httpStateCode, Object data) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String datas) {
        // The loading dialog is closed first, so it disappears on every path through this method,
        // including a caught parse exception.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(datas)) {
                SelfFoodDetailModel resultModel = JsonMananger.jsonToBean(datas, SelfFoodDetailModel.class);
                if (resultModel != null) {
                    // Status 1 alone replaces the rows; other statuses keep the previous rows and
                    // show no message, while a null model or an empty body shows
                    // toast_request_failed.
                    if (resultModel.getStatus() == 1) {
                        // The list is refilled in place because the adapter holds this same list
                        // object.
                        listPlan.clear();
                        List<SelfFoodDetailModel.DataDTO> beanList = resultModel.getData();
                        for (SelfFoodDetailModel.DataDTO dto : beanList) {
                            listPlan.add(dto);
                        }
                        updateListViews();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException raised while parsing shows toast_request_unusual rather than
            // toast_request_failed.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        // A successful response with no items shows the empty placeholder and hides the list.
        if (listPlan.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the loading dialog that getMemberListDataToBean dismisses once the response arrives.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * 加载当前页面的数据
     */
    public void onLoadData() {
        requestFoodDetailDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the items, regardless of the requestCode the child was started
        // with.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
