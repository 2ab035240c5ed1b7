/*
 * Shows a list of notices fetched from the server and opens a tapped notice in WebContentActivity.
 * initView builds the adapter over listNotice, shows the loading dialog and sends a request tagged
 * REQUEST_NOTICE_LIST. doInBackground posts it, and onSuccess hands the reply text to
 * getNoticeListDataToBean, which refills the list, toggles the empty view and refreshes the
 * adapter. Returning from a notice with RESULT_OK repeats the whole load.
 */
package com.app.youjindi.mdyx.homeManager.controller;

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
import com.app.youjindi.mdyx.homeManager.model.NoticeListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通知信息列表
 */

@ContentView(R.layout.activity_view_list)
public class NoticeListActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.recycler_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;
    /**
     * The adapter holds this same list object, so it is refilled with clear and add rather than
     * reassigned; a new list object would leave the adapter showing the old items.
     */
    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();

    private String title = "";

    @Override
    public void initView(String tittle) {
        // The tittle argument is ignored; the screen always uses this fixed heading.
        super.initView("消息列表");

        // The adapter has to exist before the load starts, since getNoticeListDataToBean calls
        // notifyDataSetChanged on it.
        initNoticeListView();
        onLoadDataRefresh();
    }

    private void initNoticeListView() {

        commonAdapter = new CommonAdapter<NoticeListModel.DataBean>(mContext, R.layout.item_notice_list, listNotice) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {

                // Only row 0 shows the llNotice_top block, so with three notices it appears above
                // the first one only. The else branch is needed because row views are recycled: a
                // view that once showed row 0 would otherwise keep the block when reused.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llNotice_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llNotice_top, View.GONE);
                }

                viewHolder.setTitleText(R.id.tvNotice_tittle, listNotice.get(position).getTitle());
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // The title "通知详情" matches none of WebContentActivity's fixed titles, so it builds
                // the page URL from findInfoDetail plus this item's webaddr, passed as WebId.
                NoticeListModel.DataBean bean = listNotice.get(position);
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "通知详情");
                intent.putExtra("WebId", bean.getWebaddr());
                // Started for a result so that onActivityResult can reload the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Notice_Details);
            }
        });
    }

    /**
     * 获取通知列表
     */
    public void requestNoticeListDataApi() {
        // REQUEST_NOTICE_LIST connects this call to the branches in doInBackground and onSuccess.
        // The request map is sent empty.
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_NOTICE_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_NOTICE_LIST) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getNoticeListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_NOTICE_LIST) {
            getNoticeListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getNoticeListDataToBean(String resultInfo) {

        // Dismissed first so the dialog shown by onLoadDataRefresh closes on every outcome,
        // including the error toasts below.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                NoticeListModel model = JsonMananger.jsonToBean(resultInfo, NoticeListModel.class);
                if (model != null) {
                    // With any status other than 1, the list, views and adapter stay as they were
                    // and no toast is shown.
                    if (model.getStatus() == 1) {

                        listNotice.clear();
                        for (NoticeListModel.DataBean bean : model.getData()) {
                            listNotice.add(bean);
                        }

                        // An empty data array shows llEmpty_bg and makes the list INVISIBLE, which
                        // keeps its space in the layout, unlike GONE.
                        if (listNotice.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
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
            // The JSON parse step can throw HttpException, and this case is reported with a
            // different message from the empty-text and null-model cases.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //加载数据
    private void onLoadDataRefresh() {

        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestNoticeListDataApi();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Any other result code, such as the RESULT_CANCELED left by a back press, keeps the
            // current list and sends no request.
            onLoadDataRefresh();
        }
    }
}
