/*
 * Shows the signed-in user's courses as a two-column grid, fetched from a POST endpoint 20 items
 * per page. initView builds the adapter and requests page 1. requestListDataApi stores the JSON
 * body in requestParams and fires request code 1026. doInBackground sends that request and
 * onSuccess hands the result to getListInfo, which clears the list only for page 1, appends each
 * page's items and refreshes either the grid or the empty view. Tapping a card opens
 * MdStudyDetailsActivity for that course.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListRefreshActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.MdSpecilStudyModel;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyDetailsActivity;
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

@ContentView(R.layout.activity_refresh_list2)
public class MdMineStudyListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    /**
     * Backing list shared by the adapter and getListInfo; the adapter reads it by position, so
     * every change must be followed by updateListViews, which calls notifyDataSetChanged.
     */
    private List<MdSpecilStudyModel.DataDTO.ListDTO> listGoods = new ArrayList<MdSpecilStudyModel.DataDTO.ListDTO>();
    private String typeName = "", typeId = "";

    @Override
    public void initView(String titleValue) {
        // The incoming title is ignored; the screen always shows the fixed title passed here.
        super.initView("我的课程");

        initListView();
        // This must come after initListView, because getListInfo and updateListViews use the
        // adapter it creates.
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<MdSpecilStudyModel.DataDTO.ListDTO>(mContext, R.layout.item_home_hot, listGoods) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                MdSpecilStudyModel.DataDTO.ListDTO itemGuide = listGoods.get(position);
                holder.setTypeImage(R.id.ivHomeHot_img, itemGuide.getImage());
                holder.setTitleText(R.id.tvHomeHot_title, itemGuide.getTitle());
                // Type 5 gets the video-column tag; every other type value, including unknown
                // ones, gets the other-column tag.
                if (itemGuide.getType() == 5) {
                    holder.setTitleText(R.id.tvHomeHot_tag, "明德医学@视频专栏");
                } else {
                    holder.setTitleText(R.id.tvHomeHot_tag, "明德医学@其他专栏");
                }
                holder.setTitleText(R.id.tvHomeHot_price, "¥" + itemGuide.getMoney());
                holder.setTitleText(R.id.tvHomeHot_old, itemGuide.getBrowse_count() + "人学习");
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                MdSpecilStudyModel.DataDTO.ListDTO itemGuide = listGoods.get(position);

                Intent intent = new Intent(mContext, MdStudyDetailsActivity.class);
                // The detail screen receives the browse count and id as strings, the type as its
                // raw value and the price as a Float extra, under these exact keys.
                intent.putExtra("ISPLATLIST", "" + itemGuide.getBrowse_count());
                intent.putExtra("SPORTID", "" + itemGuide.getId());
                intent.putExtra("STUDYTYPE", itemGuide.getType());
                intent.putExtra("STUDYMONEY", Float.valueOf(itemGuide.getMoney()));
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(gridLayoutManager);
        recycler_View.setAdapter(adapter);
    }

    /*获取列表数据*/
    private void requestListDataApi() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", pageNum + "");
        params.put("limit", "" + 20);
        params.put("uid", commonPreferences.getUserId());
        // requestParams is a shared field that doInBackground reads later, so it has to be set
        // before request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // 1026 is the code that doInBackground and onSuccess match on; with a different value
        // here, nothing would be sent or handled.
        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1026) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestMyGradeListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == 1026) {
            getListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Only shows a toast; the list and pageNum are left as they were.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 整合请求的列表数据
    public void getListInfo(String result) {
        // On page 1 the old rows are dropped and the view is updated first, so a refresh whose
        // response fails to parse leaves an empty list rather than stale rows.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        // This runs before parsing, so it happens whether or not the response is usable.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                MdSpecilStudyModel objBase = JsonMananger.jsonToBean(result, MdSpecilStudyModel.class);
                if (objBase.getCode() == 200) {
                    MdSpecilStudyModel.DataDTO listBase = objBase.getData();

                    // An empty page marks the end of the data: for example, page 3 returning 0
                    // items sets no-more-data and leaves listGoods unchanged.
                    if (objBase.getData().getList().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (MdSpecilStudyModel.DataDTO.ListDTO itemGuide : listBase.getList()) {
                        listGoods.add(itemGuide);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*下拉刷新*/
    public void onLoadDataRefresh() {
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Every page is requested: page 1 on a refresh, the next page on a load-more pull.
        requestListDataApi();
    }

    /*更新列表*/
    private void updateListViews() {
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
