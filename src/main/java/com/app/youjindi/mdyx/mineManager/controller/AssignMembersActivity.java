/*
 * Shows a paged list of the members under the user id passed as "UsedId". "TypeFrom" selects the
 * title, the endpoint and the tap behaviour: types 1 and 2 load the subordinate list and open a
 * manager or therapist page for the tapped member, while type 3 loads the appointed-user list with
 * no arrow and no navigation. requestListDataApi stores the JSON params and calls request, the
 * base class runs doInBackground with the same code, and onSuccess feeds the reply to getListInfo.
 * pageNum comes from the base class: onLoadDataRefresh resets it to 1 so the next reply replaces
 * the list, and other pages append.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListRefreshActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.InviteMembersModel;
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

@ContentView(R.layout.activity_refresh_list)
public class AssignMembersActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    private List<InviteMembersModel.DataBean> listMembers = new ArrayList<>();
    /**
     * 0 means no type was passed; the base class's title is then left as it was, and rows still
     * show arrows and open no page.
     */
    private int typeFrom = 0;
    private String id = "";
    private Intent intent = null;

    @Override
    public void initView(String title) {
        super.initView("");
        id = getIntent().getStringExtra("UsedId");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 1) {
            title = "顾问列表";
        } else if (typeFrom == 2) {
            title = "美疗师列表";
        } else if (typeFrom == 3) {
            title = "分配列表";
        }
        tv_top_center.setText(title);
        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<InviteMembersModel.DataBean>(mContext, R.layout.item_member_invite, listMembers) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // The header block llMemberIn_top shows only above the first row.
                if (position == 0) {
                    holder.setVisibility(R.id.llMemberIn_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llMemberIn_top, View.GONE);
                }
                // The arrow marks rows that can be tapped; only types below 3 navigate.
                if (typeFrom < 3) {
                    holder.setVisibility(R.id.ivMemberIn_next, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.ivMemberIn_next, View.GONE);
                }
                InviteMembersModel.DataBean item =listMembers.get(position);
                // Members without a nickname get a fixed placeholder name.
                if (TextUtils.isEmpty(item.getNickname())) {
                    holder.setTitleText(R.id.tvMemberIn_name, "示例诊所会员");
                } else {
                    holder.setTitleText(R.id.tvMemberIn_name, item.getNickname());
                }
                holder.setTitleText(R.id.tvMemberIn_phone, "联系电话:" + item.getPhone());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (typeFrom < 3) {
                    InviteMembersModel.DataBean item =listMembers.get(position);
                    if (typeFrom == 1) {
                        intent = new Intent(mContext, PlatformManagerActivity.class);
                    } else if (typeFrom == 2) {
                        intent = new Intent(mContext, PlatformTherapistActivity.class);
                    }
                    // The member id is sent as a string under the same "UsedId" key this screen
                    // reads, so the next page can list that member's own people.
                    intent.putExtra("UsedId", item.getId() + "");
                    startActivity(intent);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // ********************************************************************************************************************************** Request
    private void requestListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", id);
        // pageNum is 1 for a refresh; the base class advances it for later pages.
        params.put("page", pageNum + "");
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // REQUEST_MEMBER_LIST links this call to doInBackground and onSuccess.
        request(CommonCode.REQUEST_MEMBER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {
            // Type 3 uses the appointed-user endpoint; every other type uses the subordinate list.
            if (typeFrom == 3) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestAppointUserListUrl);
            } else {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSubordinateUserListUrl);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object Result) {
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {
            getListInfo(Result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object Result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {
        // On page 1 the old rows are dropped first, so a refresh replaces the list instead of
        // adding to it.
        if (pageNum == 1) {
            listMembers.clear();
            updateListViews();
        }
        // Runs before parsing, so the loading state ends even when the reply is empty or fails to
        // parse.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                InviteMembersModel dataBean = JsonMananger.jsonToBean(result, InviteMembersModel.class);
                if (dataBean != null) {
                    if (dataBean.getStatus()==1){
                        // An empty page marks the end, e.g. if page 3 returns 0 items no further
                        // page is requested; any non-empty page keeps loading open.
                        if (dataBean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        // Items are appended, so pages 1, 2 and 3 build up one list in order.
                        for (InviteMembersModel.DataBean item : dataBean.getData()) {
                            listMembers.add(item);
                        }
                        updateListViews();
                    }else{
                        // A status other than 1 shows the server's message and leaves the list as
                        // it was.
                        ToastUtils.showAnimErrorToast(dataBean.getMsg());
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

    public void onLoadDataRefresh() {
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    private void updateListViews() {
        // The empty view appears only when no rows remain after a refresh or an append.
        if (listMembers.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
