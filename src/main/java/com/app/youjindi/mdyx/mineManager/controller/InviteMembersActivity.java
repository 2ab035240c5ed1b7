/*
 * Shows a paged list of members. With typeFrom 1 it lists the members invited by a given user;
 * with typeFrom 2 it lists the full customer list. Both the mode and the user id come from the
 * launching intent. initView reads the extras, builds the adapter over listMembers and loads page
 * one. The base class then calls doInBackground, which posts to the URL picked by typeFrom, and
 * onSuccess, which passes the reply to getListInfo; that method replaces the list on page one and
 * appends to it on later pages. In invite mode, tapping a row opens another instance of this
 * screen for that member's own invitees, unless the current user's type is 3.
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
public class InviteMembersActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    /**
     * The adapter holds this same list, so changes to it appear after notifyDataSetChanged.
     */
    private List<InviteMembersModel.DataBean> listMembers = new ArrayList<>();

    /**
     * Any other value, including the default 0, makes doInBackground send no request for
     * REQUEST_MEMBER_LIST.
     */
    private int typeFrom = 0;   //1:邀请列表 2:会员列表
    /**
     * The id of the user whose list is fetched, sent as userId. It comes from the UsedId extra.
     */
    private String id = "";

    @Override
    public void initView(String tittle) {
        super.initView("邀请列表");
        // The empty-state text is set before the first load, so it is already in place if page one
        // returns no rows.
        tvEmpty_bg.setText("尚未邀请顾客哟");

        // getStringExtra returns null when the extra is missing, and that null replaces the empty
        // default.
        id = getIntent().getStringExtra("UsedId");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // Only the full customer list changes the title; every other mode keeps the invite title.
        if (typeFrom == 2) tv_top_center.setText("会员列表");

        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<InviteMembersModel.DataBean>(mContext, R.layout.item_member_invite, listMembers) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the header block.
                if (position == 0) {
                    holder.setVisibility(R.id.llMemberIn_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llMemberIn_top, View.GONE);
                }

                // The arrow appears only in invite mode and only for users whose type is not 3,
                // which is exactly when a tap opens a sub-list. For any other typeFrom the arrow's
                // visibility is left unchanged here.
                if (typeFrom == 1) {
                    holder.setVisibility(R.id.ivMemberIn_next, View.VISIBLE);
                    // getUserType must not return null, because equals is called on it.
                    if (commonPreferences.getUserType().equals("3")) {
                        holder.setVisibility(R.id.ivMemberIn_next, View.GONE);
                    }
                } else if (typeFrom == 2) {
                    holder.setVisibility(R.id.ivMemberIn_next, View.GONE);
                }

                InviteMembersModel.DataBean dataBean = listMembers.get(position);
                if (TextUtils.isEmpty(dataBean.getNickname())) {
                    holder.setTitleText(R.id.tvMemberIn_name, "示例会员");
                } else {
                    holder.setTitleText(R.id.tvMemberIn_name, dataBean.getNickname());
                }
                holder.setTitleText(R.id.tvMemberIn_phone, "联系电话:" + dataBean.getPhone());

            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (typeFrom == 1) {
                    if (!commonPreferences.getUserType().equals("3")) {
                        InviteMembersModel.DataBean dataBean = listMembers.get(position);
                        // Opens a new instance in invite mode for the tapped member, so the list
                        // can be walked down one level at a time, with each level added to the
                        // back stack.
                        Intent intent = new Intent(mContext, InviteMembersActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        // The id is turned into text by concatenation, matching the String extra
                        // that initView reads.
                        intent.putExtra("UsedId", dataBean.getId() + "");
                        startActivity(intent);
                    }
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("userId", id);
        // The page number is read when this runs; a refresh sets it to 1 just before.
        mHashMap.put("page", pageNum + "");
        requestParams = RequestParamsModel.commonRequestParamsToJson(mHashMap);
        // REQUEST_MEMBER_LIST links this call to doInBackground and onSuccess.
        request(CommonCode.REQUEST_MEMBER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {
            // typeFrom picks the URL. For any value other than 1 or 2, no request is made and
            // result is left unfilled.
            if (typeFrom == 1) {
                action.requestPostHttpData(result, requestParams, CommonUrl.requestInviteListUrl);
            } else if (typeFrom == 2) {
                action.requestPostHttpData(result, requestParams, CommonUrl.requestAllCustomerListUrl);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure shows the same network-error toast, and the current rows stay on screen.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {

        // On page one the old rows are cleared and the views are refreshed before the reply is
        // parsed, so a refresh empties the screen even if parsing then fails.
        if (pageNum == 1) {
            listMembers.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                InviteMembersModel model = JsonMananger.jsonToBean(result, InviteMembersModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {

                        // An empty page marks the end of data, so the refresh layout stops
                        // offering further loads; a page with rows keeps loading open.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        // New rows are appended after those already shown, so later pages extend
                        // the list rather than replace it.
                        for (InviteMembersModel.DataBean dataBean : model.getData()) {
                            listMembers.add(dataBean);
                        }
                        updateListViews();

                    } else {
                        // A status other than 1 shows the server's message and keeps the rows
                        // already shown.
                        ToastUtils.showAnimErrorToast(model.getMsg());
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
     * Shows the loading dialog and resets to page one before loading.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    private void updateListViews() {
        // The empty view follows the list size, so it appears whenever the list holds no rows.
        if (listMembers.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
