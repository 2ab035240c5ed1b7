/*
 * Lists the therapists of the signed-in user, whose id comes from commonPreferences, in one
 * unpaged request. When started with "ischose" set to true it acts as a picker: a tap hands the
 * chosen item back to the caller under "bluterModel" with result code 1004 and closes the screen.
 * Each load shows the base dialog, and the reply dismisses it and replaces the whole list. Loads
 * start from initView, from every onResume, and again when a started activity returns RESULT_OK.
 */
package com.app.youjindi.mdyx.mineManager.controller;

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
import com.app.youjindi.mdyx.mineManager.model.BluterListModel;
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

@ContentView(R.layout.activity_recycle_list)
public class BluterListActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.recycler_view_list) private RecyclerView recyclerView;

    @ViewInject(R.id.llEmpty_bg) private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg) private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;
    private List<BluterListModel.DataBean> listMember = new ArrayList<>();
    /**
     * Holds the JSON built by requestMemberListDataApi until doInBackground sends it.
     */
    private String requestParams = "";

    /**
     * True only in picker mode; otherwise tapping a row does nothing.
     */
    private boolean isChose =false;

    @Override
    public void initView(String Title) {
        super.initView("美疗师列表");
        tvEmpty_bg.setText("尚未添加成员哟");
        isChose =getIntent().getBooleanExtra("ischose",false);
        initMemberListView();
        onLoadDataRefresh();
    }

    private void initMemberListView() {
        commonAdapter = new CommonAdapter<BluterListModel.DataBean>(mContext, R.layout.item_member_common, listMember) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                if (position == 0) {
                    // The header block llMemberL_top shows only above the first row.
                    holder.setVisibility(R.id.llMemberL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llMemberL_top, View.GONE);
                }

                BluterListModel.DataBean item =listMember.get(position);
                if (TextUtils.isEmpty(item.getNickname())) {
                    // Members without a nickname get a fixed placeholder title.
                    holder.setTitleText(R.id.tvMemberL_name, "金牌美疗师");
                } else {
                    holder.setTitleText(R.id.tvMemberL_name, item.getNickname());
                }
                holder.setTitleText(R.id.tvMemberL_phone, "联系电话:" + item.getPhone());
                // Every row shows the same fixed tag text.
                holder.setTitleText(R.id.tvMemberL_tag, "小能手");
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (getIntent()!=null&&isChose){
                    BluterListModel.DataBean item =listMember.get(position);
                    // The tapped item goes back inside this screen's own launch intent, so any
                    // extras the caller sent come back with it.
                    Intent intent=getIntent();
                    intent.putExtra("bluterModel",item);
                    // The caller must check for result code 1004 to read "bluterModel".
                    setResult(1004,intent);
                    finish();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    // ********************************************************************************************************************************** Request
    public void requestMemberListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_BLUTER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_BLUTER_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSecondUserListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object Result) {
        if (requestCode == CommonCode.REQUEST_BLUTER_LIST) {
            getMemberListDataToBean(Result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object Result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String result) {
        // The dialog is dismissed before any parsing, so it closes on every reply path, including
        // empty or failed ones.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                BluterListModel dataBean = JsonMananger.jsonToBean(result, BluterListModel.class);
                if (dataBean != null) {
                    // A status other than 1 leaves the list and the empty view as they were, and
                    // shows no toast.
                    if (dataBean.getStatus() == 1) {
                        // The list is cleared and refilled because the endpoint returns the full
                        // list at once.
                        listMember.clear();
                        for (BluterListModel.DataBean item : dataBean.getData()) {
                            listMember.add(item);
                        }
                        if (listMember.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            // INVISIBLE hides the list but keeps its layout space while the empty
                            // message shows.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }

                        commonAdapter.notifyDataSetChanged();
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
    // ********************************************************************************************************************************** Request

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
        // Reloads each time the screen comes to the front, so members added on other screens
        // appear.
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An extra reload runs only when the returning activity reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
