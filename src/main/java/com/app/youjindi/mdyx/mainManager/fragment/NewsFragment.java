/*
 * Shows a paged list of news articles and opens the tapped one in WebContentActivity. initView
 * sets the title, builds the adapter and sends the first page request. Requests go out with code
 * 8007, run in doInBackground on a worker thread, and return through onSuccess into
 * getPlanListInfo, which merges the page into listPlan. The page number, refresh layout, empty
 * view and loading dialog come from BaseListFragment. A refresh or a RESULT_OK return resets
 * pageNum to 1, so the next reply replaces the list; any other page is appended.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.findManager.model.MdNewsModel;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class NewsFragment extends BaseListFragment {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    private CommonAdapter commonAdapter;
    /**
     * Backing list for the adapter; a page-1 reply clears it and every non-empty reply appends to
     * it.
     */
    private List<MdNewsModel.DataDTO> listPlan = new ArrayList<>();

    /**
     * Together with typeTitle, gates the loading dialog in onLoadDataRefresh: it shows only on the
     * first refresh, and only while typeTitle is 0.
     */
    private boolean isFirst = true;
    private int typeTitle = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_action;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tvTopM_tittle.setText("康源资讯");

        initPlanListView();

        requestPlanListDataApi();
    }

    /**
     * 实例化adapter,设置事件监听
     */
    public void initPlanListView() {
        // Hidden at the start so the empty view does not show before the first reply;
        // updateListViews decides later through showEmptyView or hideEmptyView.
        llEmpty_bg.setVisibility(View.GONE);
        commonAdapter = new CommonAdapter<MdNewsModel.DataDTO>(mContext, R.layout.item_plan_list, listPlan) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Both branches set visibility because a recycled holder keeps its last state;
                // only the first row shows the llPlan_top header.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llPlan_top, View.GONE);
                }


                MdNewsModel.DataDTO model = listPlan.get(position);
                viewHolder.setTitleText(R.id.sport_title, model.getTitle());

                viewHolder.setImageUrl(R.id.sport_img, model.getImage_input());
                viewHolder.setTitleText(R.id.right_title, model.getAdd_time());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MdNewsModel.DataDTO model = listPlan.get(position);
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", model.getTitle());
                // The id is converted to a string and passed under WebId, with the title passed
                // under Tittle.
                intent.putExtra("WebId", model.getId() + "");
                startActivity(intent);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    // 获取资讯列表
    private void requestPlanListDataApi() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", "");
        // Asks for 10 items of the current pageNum; 8007 is the code that doInBackground and
        // onSuccess both match on.
        map.put("page", pageNum + "");
        map.put("limit", "10");
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(8007, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 8007) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getNewsListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 8007) {
            getPlanListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever the request code, shows the same network-error toast and leaves
        // the list unchanged.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * @param resultInfo 返回的结果
     */
    public void getPlanListInfo(String resultInfo) {
        // A first-page reply empties the list before appending, so a refresh replaces rows instead
        // of duplicating them. The view updates at once, so old rows disappear even when the reply
        // turns out unusable.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }
        // Runs for every reply, before parsing, whatever the outcome.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MdNewsModel information = JsonMananger.jsonToBean(resultInfo, MdNewsModel.class);
                // Only a non-null body with code 200 counts. Any other code shows the no-more-data
                // toast without changing the refresh layout's no-more-data state.
                if (information != null && information.getCode() == 200) {
                    // Example: a page-1 reply with 10 items clears the list and leaves 10 rows; a
                    // following reply with 0 items keeps those 10 rows and stops load-more.
                    if (information.getData().size() > 0) {

                        if (information.getData().size() > 0) {
                            // Any non-empty page re-enables load-more. An empty page turns on
                            // no-more-data below and shows a toast.
                            refresh_layout.setNoMoreData(false);    //还有更多数据
                        } else {
                            refresh_layout.setNoMoreData(true); //没有更多数据
                        }
                        for (MdNewsModel.DataDTO model : information.getData()) {
                            listPlan.add(model);
                        }

                        updateListViews();
                    } else {
                        refresh_layout.setNoMoreData(true);
                        ToastUtils.showAnimToast("暂无更多数据");
                    }
                } else {
                    ToastUtils.showAnimToast("暂无更多数据");
                }

            } else {
                ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException e) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    // 初始化数据，整理
    public void onLoadDataRefresh() {
        // Does nothing while isLoadingData() is true, so repeated pulls do not send overlapping
        // page-1 requests.
        if (!isLoadingData()) {
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestPlanListDataApi();
    }

    /**
     * Chooses between the empty view and the list by the list's size, then redraws every row.
     */
    private void updateListViews() {
        if (listPlan.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }


    /**
     * 从其他页面回来之后，刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads from page 1, and without the loading dialog; any other result
        // keeps the current list.
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }



}
