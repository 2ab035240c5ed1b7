/*
 * Shows the list of slimming posts fetched from the server and offers a "发布" button that opens
 * ThinBodyReleaseActivity for a result. The adapter and the parser share listShow:
 * getProductListInfo clears it on page 1, appends the server entries, and updateListViews switches
 * between the empty view and the list and then notifies the adapter. Only page 1 ever triggers a
 * request, and any other page just closes the load-more indicator. A RESULT_OK from the release
 * screen resets pageNum to 1 and fetches again.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.youjindi.mdyx.BaseViewManager.BaseListRefreshActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.scaleManager.model.ThinBodyModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * Description: 瘦身秀场
 */
@ContentView(R.layout.activity_thin_body_show)
public class ThinBodyShowActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    private List<ThinBodyModel.DataDTO> listShow = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        super.initView("瘦身秀场");

        tv_top_right.setText("发布");
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, ThinBodyReleaseActivity.class);
                // onActivityResult does not check this request code and reloads on any RESULT_OK.
                startActivityForResult(intent, CommonCode.REQUEST_RELEASE_SHOW);
            }
        });

        initListView();
        onLoadData();
    }


    public void initListView() {
        showEmptyView();

        // The adapter keeps a reference to listShow, so the list is only cleared and appended in
        // place, never reassigned.
        commonAdapter = new CommonAdapter<ThinBodyModel.DataDTO>(mContext, R.layout.item_body_show, listShow) {
            @Override
            public void convert(BaseViewHolder helper, final int position) {
                // The llBodyS_top header is shown only on row 0 and hidden on every other row.
                if (position == 0) {
                    helper.setVisibility(R.id.llBodyS_top, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.llBodyS_top, View.GONE);
                }
                ThinBodyModel.DataDTO listBean = listShow.get(position);

                // An empty or null nickname falls back to the fixed name "安和健康".
                if (TextUtils.isEmpty(listBean.getNickname())) {
                    helper.setTitleText(R.id.tvBodyS_name, "安和健康");
                } else {
                    helper.setTitleText(R.id.tvBodyS_name, listBean.getNickname());
                }

                helper.setTitleText(R.id.tvBodyS_content, listBean.getContent());
                helper.setBannerImageUrl(R.id.ivBodyS_image, listBean.getImgUrl());
            }
        };


        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }


    private void requestListDataApi() {
        request(CommonCode.REQUEST_THIN_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case CommonCode.REQUEST_THIN_LIST:
                // The request body is an empty string, so no page number or other parameter is
                // sent.
                action.requestPostHttpData(asyncResult, "", CommonUrl.getSlimmingShowList);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case CommonCode.REQUEST_THIN_LIST:
                getProductListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String result) {
        // On page 1 the list is emptied and the empty view is shown before parsing, so a refresh
        // replaces the items instead of adding to them.
        if (pageNum == 1) {
            listShow.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ThinBodyModel backModel = JsonMananger.jsonToBean(result, ThinBodyModel.class);

                if (backModel != null) {
                    if (backModel.getStatus() == 1) {

                        // An empty data list sets no-more-data on the refresh layout, and a
                        // non-empty one clears it.
                        if (backModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (ThinBodyModel.DataDTO listBean : backModel.getData()) {
                            listShow.add(listBean);
                        }
                        updateListViews();
                    } else {
                        // When status is not 1, the list stays as cleared above and only a toast
                        // is shown.
                        ToastUtils.showAnimToast("暂无瘦身动态");
                    }
                } else {
                    ToastUtils.showAnimToast("暂无瘦身动态");
                }
            } else {
                ToastUtils.showAnimToast("暂无瘦身动态");
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // The isLoadingData() check stops a refresh from starting while a load is still running.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // For example, after a pull-up with pageNum at 2, this only finishes the load-more
        // animation and sends no request.
        if (pageNum == 1) {
            requestListDataApi();
        } else {
            refresh_layout.finishLoadMore();
        }
    }

    private void updateListViews() {
        // The empty view and the list are shown in turn, based only on whether listShow has any
        // items.
        if (listShow.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, including the one from the release screen, reloads the list from the
        // first page.
        if (resultCode == RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }
}
