/*
 * Lists weight-loss services fetched by a single POST with no parameters, and opens
 * LoseWeightActivity for the tapped one. initView builds the adapter over list and starts the load
 * at once: the dialog is shown and request code 1023 is issued. The same code selects the URL in
 * doInBackground and routes the response to getListInfo in onSuccess. getListInfo dismisses the
 * dialog, replaces list with the response items and switches between the list and the empty view.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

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
import com.app.youjindi.mdyx.scaleManager.model.LoseWeightModel;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 减肥服务列表页
 */

@ContentView(R.layout.activity_view_list)
public class LoseWeightListActivity extends BaseStatusBarActivity {
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with the adapter; only getListInfo changes it, and it replaces the whole
     * contents.
     */
    private List<LoseWeightModel.DataBean> list = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("减肥服务");
        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<LoseWeightModel.DataBean>(mContext, R.layout.item_lose_weight, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Only the first row shows the top header block; other positions set it back to
                // GONE because row views are recycled.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llLoseWeight_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llLoseWeight_top, View.GONE);
                }

                LoseWeightModel.DataBean model = list.get(position);
                viewHolder.setTypeImage(R.id.ivLoseWeight_image, model.getImgUrl());
                viewHolder.setTitleText(R.id.tvLoseWeight_title, model.getTitle());
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                LoseWeightModel.DataBean model = list.get(position);
                Intent intent = new Intent(mContext, LoseWeightActivity.class);
                intent.putExtra("Tittle", model.getTitle());
                // WebUrl carries the image URL and SIGNUPID the numeric id turned into a string;
                // LoseWeightActivity builds its page address from SIGNUPID.
                intent.putExtra("WebUrl", model.getImgUrl());
                intent.putExtra("SIGNUPID", model.getId()+"");
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);

        commonAdapter.notifyDataSetChanged();
    }

    public void requestListInfoUrl() {
        // No parameters are sent. Code 1023 must match the checks in doInBackground and onSuccess.
        requestParams = "";
        request(1023, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1023) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getLoseWeightListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1023) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errCode, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {
        // Closed before parsing, so the dialog goes away whatever the response holds.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                LoseWeightModel model = JsonMananger.jsonToBean(result, LoseWeightModel.class);
                if (null != model) {
                    // Any status other than 1 leaves the current list and views as they were.
                    if (model.getStatus() == 1) {

                        // The list is cleared before copying, so a reload replaces rows instead of
                        // duplicating them.
                        list.clear();
                        for (LoseWeightModel.DataBean dto : model.getData()) {
                            list.add(dto);
                        }

                        if (list.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // With no items, the list is made INVISIBLE, which keeps its layout
                            // space, and the empty view is shown.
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
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Every load shows the dialog first; getListInfo is where it is dismissed.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestListInfoUrl();
    }
}
