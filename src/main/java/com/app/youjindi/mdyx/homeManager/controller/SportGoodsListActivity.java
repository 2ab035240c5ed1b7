/*
 * Lists the sport goods of one category in a two-column grid and opens GoodsDetailsActivity for a
 * tapped item. The category name and id come from the "TypeName" and "TypeId" intent extras. The
 * id is posted under the key "id" as REQUEST_GOODS_LIST, and the reply passes through onSuccess to
 * getListInfo. That method appends the items, sets the no-more-data flag and toggles the empty
 * view through updateListViews. Paging relies on pageNum from the base class, and only page 1
 * sends a request.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListRefreshActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.model.SportGoodsListModel;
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

/**
 * 运动的商品列表
 */

@ContentView(R.layout.activity_refresh_list2)
public class SportGoodsListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    private List<SportGoodsListModel.DataDTO> listGoods = new ArrayList<>();

    private String typeName = "";
    private String typeId = "";

    @Override
    public void initView(String title) {

        // The name is read before super.initView because it becomes the screen title.
        typeName = getIntent().getStringExtra("TypeName");
        super.initView(typeName);

        typeId = getIntent().getStringExtra("TypeId");

        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {

        adapter = new CommonAdapter<SportGoodsListModel.DataDTO>(mContext, R.layout.item_home_category_sport, listGoods) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                SportGoodsListModel.DataDTO model = listGoods.get(position);

                // Prices get a "¥" prefix: a discount price of 59 and a price of 99 show as "¥59"
                // and "¥99". The original price is also marked by setCenterLine.
                viewHolder.setTypeImage(R.id.ivHomeHot_img, model.getImg());
                viewHolder.setTitleText(R.id.tvHomeHot_title, model.getTitle());
                viewHolder.setTitleText(R.id.tvHomeHot_price, "¥" + model.getDiscountPrice());
                viewHolder.setTitleText(R.id.tvHomeHot_old, "¥" + model.getPrice());
                viewHolder.setCenterLine(R.id.tvHomeHot_old);
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                SportGoodsListModel.DataDTO model = listGoods.get(position);
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                // The whole item goes to the detail screen under "SHOPMODEL", together with
                // "TypeFrom" set to 2.
                intent.putExtra("SHOPMODEL", model);
                intent.putExtra("TypeFrom", 2);
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(manager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取运动的商品列表
     */
    private void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", typeId);
        // The map is converted into the JSON request params that doInBackground sends for
        // REQUEST_GOODS_LIST.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_GOODS_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_GOODS_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getSportsGoodsListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_GOODS_LIST) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String resultInfo) {

        // On page 1, the old items are cleared and the empty view is updated before parsing. A
        // failed first load therefore leaves an empty screen rather than stale goods.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                SportGoodsListModel model = JsonMananger.jsonToBean(resultInfo, SportGoodsListModel.class);
                if (model != null && model.getStatus() == 1) {

                    // An empty data array turns on the no-more-data state of refresh_layout, and
                    // any items turn it off.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // Items are appended rather than replacing the list, so only the page-1 branch
                    // above ever clears it.
                    for (SportGoodsListModel.DataDTO dto : model.getData()) {
                        listGoods.add(dto);
                    }
                    updateListViews();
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

    //加载数据
    public void onLoadDataRefresh() {
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Pages after the first send no request; the load-more gesture just ends and the list
        // stays unchanged.
        if (pageNum == 1) {
            requestListDataApi();
        } else {
            refresh_layout.finishLoadMore();
        }
    }

    private void updateListViews() {
        // The empty view and the grid are switched in one place, before the adapter is refreshed,
        // for both the clear step and the append step.
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
