/*
 * Shows a paged list of the current user's customers and, when opened with the isChoseCus extra
 * set to true, lets the user pick one and returns it to the caller. initView builds the adapter
 * over listMember and then starts a load of page one. The base class's request call then invokes
 * doInBackground to post the page request, and onSuccess hands the reply to
 * getMemberListDataToBean. pageNum is shared with the base class and decides whether a reply
 * replaces the list (page one) or is appended to it. The adapter must exist before the first load,
 * because the reply handler notifies it.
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
import com.app.youjindi.mdyx.mineManager.model.CustomerListModel;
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
public class CustomerListActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    /**
     * The adapter holds this same list, so clearing it or adding to it and then notifying the
     * adapter is how the screen changes.
     */
    private List<CustomerListModel.DataBean> listMember = new ArrayList<>();

    /**
     * True only when the caller set the isChoseCus extra; it shows the per-row tag and turns a row
     * tap into a returned result.
     */
    private boolean isChose = false;

    @Override
    public void initView(String tittle) {
        // The title passed in is ignored and a fixed one is used instead.
        super.initView("选择顾客");
        isChose = getIntent().getBooleanExtra("isChoseCus", false);

        initMemberListView();
        onLoadDataRefresh();
    }

    private void initMemberListView() {
        commonAdapter = new CommonAdapter<CustomerListModel.DataBean>(mContext, R.layout.item_member_common, listMember) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the header block, so the header appears once above the
                // list.
                if (position == 0) holder.setVisibility(R.id.llMemberL_top, View.VISIBLE);
                else holder.setVisibility(R.id.llMemberL_top, View.GONE);

                CustomerListModel.DataBean dataBean = listMember.get(position);
                // Members with an empty or null nickname get a fixed placeholder name rather than
                // a blank row.
                if (TextUtils.isEmpty(dataBean.getNickname())) {
                    holder.setTitleText(R.id.tvMemberL_name, "示例会员");
                } else {
                    holder.setTitleText(R.id.tvMemberL_name, dataBean.getNickname());
                }
                holder.setTitleText(R.id.tvMemberL_phone, "联系电话:" + dataBean.getPhone());

                if (isChose) holder.setVisibility(R.id.tvMemberL_tag, View.VISIBLE);
                else holder.setVisibility(R.id.tvMemberL_tag, View.GONE);
                // The tag text is set on every row, even where the tag is hidden.
                holder.setTitleText(R.id.tvMemberL_tag, "选择");
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Taps do nothing unless the screen was opened in choose mode.
                if (getIntent() != null && isChose) {
                    CustomerListModel.DataBean dataBean = listMember.get(position);
                    Intent intent = getIntent();
                    // The chosen bean is put on the launching intent itself and sent back with
                    // result code 1002, which the caller has to match. Because putExtra accepts
                    // it, DataBean is Serializable or Parcelable.
                    intent.putExtra("customerModel", dataBean);
                    setResult(1002, intent);
                    finish();
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    public void requestMemberListDataApi() {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("userId", commonPreferences.getUserId());
        // pageNum is read when this runs, so it has to be set before the call; a refresh sets it
        // to 1 first.
        mHashMap.put("page", pageNum + "");
        // The name field is always sent empty here.
        mHashMap.put("name", "");
        requestParams = RequestParamsModel.commonRequestParamsToJson(mHashMap);
        // REQUEST_CUSTOMER_LIST links this call to the matching branches in doInBackground and
        // onSuccess.
        request(CommonCode.REQUEST_CUSTOMER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == CommonCode.REQUEST_CUSTOMER_LIST) {
            // Posts the prepared requestParams to the shop user list URL, filling result for
            // onSuccess.
            action.requestPostHttpData(result, requestParams, CommonUrl.requestShopUserListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_CUSTOMER_LIST) {
            getMemberListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever its request code, shows the same network-error toast and leaves
        // the list as it was.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String result) {
        // On page one the list is cleared and the views are refreshed at once, so a refresh
        // empties the screen even if the reply then turns out to be bad.
        if (pageNum == 1) {
            listMember.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                CustomerListModel model = JsonMananger.jsonToBean(result, CustomerListModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {

                        // An empty page tells the refresh layout there is no more data, so it
                        // stops offering further loads. A page with rows, for example ten, keeps
                        // loading open.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        // Rows are appended after those already shown, which is how later pages
                        // extend the list.
                        for (CustomerListModel.DataBean dataBean : model.getData()) {
                            listMember.add(dataBean);
                        }
                        updateListViews();

                    } else {
                        // A status other than 1 shows the server's message, and the list keeps the
                        // rows it had.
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

    private void updateListViews() {
        // The empty view follows the list size, so it shows after a refresh that returns no rows.
        if (listMember.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog and resets to page one before asking for data.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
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
        // Any child screen that returns RESULT_OK triggers a full reload from page one, whatever
        // its request code.
        if (resultCode == RESULT_OK) onLoadDataRefresh();
    }
}
