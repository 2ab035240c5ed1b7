/*
 * Lists the current user's saved diet plans and opens a plan's detail screen on tap. initView
 * builds the adapter over listPlan, then sends a request keyed by CommonCode.REQUEST_MY_YINSHI.
 * doInBackground posts the user id to the plan-list URL, and onSuccess hands the response text to
 * getMemberListDataToBean, which refills listPlan and switches between the list and the empty
 * placeholder. listPlan is shared by the adapter, the click handler and the parser, so it is
 * cleared and refilled in place rather than replaced. A RESULT_OK from any started activity
 * reloads the list with the loading dialog shown.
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
import com.app.youjindi.mdyx.scaleManager.model.SelfFoodCategoryModel;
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
public class DietPlanMyActivity extends BaseStatusBarActivity {
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    private CommonAdapter commonAdapter;
    private List<SelfFoodCategoryModel.DataDTO> listPlan = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        // The passed title is ignored; the fixed screen title is used instead.
        super.initView("我的饮食方案");
        // The adapter must exist before the request goes out, because the response handler calls
        // notifyDataSetChanged on it.
        initListViews();
        requestMemberListDataApi();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<SelfFoodCategoryModel.DataDTO>(mContext, R.layout.item_diet_plan_my, listPlan) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the llDPmy_top header. The else branch is needed
                // because recycled holders keep the visibility they had for an earlier row.
                if (position == 0) {
                    holder.setVisibility(R.id.llDPmy_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llDPmy_top, View.GONE);
                }
                SelfFoodCategoryModel.DataDTO listModel = listPlan.get(position);
                holder.setTitleText(R.id.tvDPmy_date, listModel.getCreateTime());
                holder.setTitleText(R.id.tvDPmy_total, "摄入" + listModel.getTotalEnergy() + "卡路里");
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int positions) {
                Intent intent = new Intent(DietPlanMyActivity.this, DietPlanMyDetailActivity.class);
                // The id is sent as a string under "GROUPID", the key DietPlanMyDetailActivity
                // reads to load that plan's items.
                intent.putExtra("GROUPID", "" + listPlan.get(positions).getId());
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //======================================== 获取我的饮食方案 ========================================
    public void requestMemberListDataApi() {
        // The request code links this call to doInBackground and onSuccess; all three must use
        // the same value.
        requestMap = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_MY_YINSHI, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mAsync) throws HttpException {
        if (requestCode == CommonCode.REQUEST_MY_YINSHI) {
            action.requestPostHttpData(mAsync, requestParams, CommonUrl.getDietPlanListByUserId);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (requestCode == CommonCode.REQUEST_MY_YINSHI) {
            getMemberListDataToBean(data.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int httpStateCode, Object data) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String datas) {
        // The loading dialog is closed before parsing, so it goes away whatever the outcome of
        // this method, including a caught parse exception.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(datas)) {
                SelfFoodCategoryModel resultModel = JsonMananger.jsonToBean(datas, SelfFoodCategoryModel.class);
                if (resultModel != null) {
                    // Only status 1 changes the list; any other status keeps the old rows and
                    // shows no message. A null model or an empty response shows
                    // toast_request_failed instead.
                    if (resultModel.getStatus() == 1) {
                        // Clearing and adding into the same list object keeps the adapter's
                        // reference to it valid.
                        listPlan.clear();
                        List<SelfFoodCategoryModel.DataDTO> beanList = resultModel.getData();
                        for (SelfFoodCategoryModel.DataDTO dto : beanList) {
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
            // An HttpException raised inside the parsing block shows toast_request_unusual rather
            // than toast_request_failed.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        // Shows the empty placeholder when the refreshed list has no rows, for example status 1
        // with an empty data array.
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
     * Shows the loading dialog that getMemberListDataToBean later dismisses.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * 加载当前页面的数据
     */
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
        // Any child activity returning RESULT_OK triggers a reload, whatever requestCode it was
        // started with.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
