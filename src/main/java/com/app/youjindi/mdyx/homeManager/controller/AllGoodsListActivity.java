/*
 * Lists the current shop's goods in a two-column grid and opens a detail screen when one is
 * tapped. initView builds the adapter over listGoods and starts the first load. requestListDataApi
 * posts the shop id, doInBackground sends it to the goods-list endpoint, and onSuccess passes the
 * body to getListInfo, which refills listGoods and redraws the grid. The adapter and the parser
 * share the same listGoods instance, so the grid shows list changes once notifyDataSetChanged is
 * called. Only page 1 ever sends a request.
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
import com.app.youjindi.mdyx.homeManager.model.ShopGoodsListModel;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list2)
public class AllGoodsListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;

    /**
     * Handed to the adapter by reference; getListInfo clears and appends to this same instance
     * rather than replacing it.
     */
    private List<ShopGoodsListModel.DataBean> listGoods = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        super.initView("商品列表");

        initListView();
        // The adapter has to exist before this call, since the response handler ends in
        // adapter.notifyDataSetChanged.
        onLoadDataRefresh();
    }

    private void initListView() {

        adapter = new CommonAdapter<ShopGoodsListModel.DataBean>(mContext, R.layout.item_home_hot_more, listGoods) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ShopGoodsListModel.DataBean itemModel = listGoods.get(position);
                holder.setTypeImage(R.id.ivHomeHot_img, itemModel.getImg());
                holder.setTitleText(R.id.tvHomeHot_title, itemModel.getTitle());
                holder.setTitleText(R.id.tvHomeHot_tag, itemModel.getSpec());
                // The discounted price is shown as the main price and the list price goes in the
                // old-price field, both prefixed with the yuan sign.
                holder.setTitleText(R.id.tvHomeHot_price, "¥" + itemModel.getDiscountPrice());
                holder.setTitleText(R.id.tvHomeHot_old, "¥" + itemModel.getPrice());
            }
        };

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int pos) {

                ShopGoodsListModel.DataBean model = listGoods.get(pos);
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                // GoodsDetailsActivity reads these two extras by the same keys, and TypeFrom 1
                // tells it to cast SHOPMODEL to a shop-goods bean.
                intent.putExtra("SHOPMODEL", model);
                intent.putExtra("TypeFrom", 1);
                startActivity(intent);
            }
        });

        GridLayoutManager gManager = new GridLayoutManager(mContext, 2);
        gManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(gManager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 数据接口
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void requestListDataApi() {
        Map<String, String> data = new HashMap<>();
        // The shop id comes from stored preferences, and the request carries no page number.
        data.put("id", commonPreferences.getShopId());

        requestParams = RequestParamsModel.commonRequestParamsToJson(data);
        // doInBackground and onSuccess both match on REQUEST_GOODS_LIST, so all three must use the
        // same code.
        request(CommonCode.REQUEST_GOODS_LIST, true);
    }

    @Override
    public void doInBackground(int requesCode, AsyncResult asyncResult) throws HttpException {
        if (requesCode == CommonCode.REQUEST_GOODS_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestAllGoodsListUrl);
        }
    }

    @Override
    public void onSuccess(int requesCode, Object result) {
        if (requesCode == CommonCode.REQUEST_GOODS_LIST) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requesCode, int state, Object result) {
        // Every failure, whatever the request code, shows the same network-error toast and leaves
        // listGoods untouched.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {

        // On a refresh the old rows are dropped and the view is updated before parsing, so a
        // failed or empty response leaves the empty view showing instead of stale goods.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopGoodsListModel model = JsonMananger.jsonToBean(result, ShopGoodsListModel.class);
                if (model != null && model.getStatus() == 1) {

                    // An empty page marks the refresh layout as having no more data, and a
                    // non-empty one clears that flag: 8 items reset it, 0 items set it.
                    int listSize = model.getData().size();
                    if (listSize > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // Items are appended, so the clear on page 1 above is what keeps a repeated
                    // refresh from doubling the rows.
                    for (ShopGoodsListModel.DataBean mode : model.getData()) {
                        listGoods.add(mode);
                    }
                    updateListViews();

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // The only checked HttpException in this block comes from the JSON conversion, and it
            // gets its own toast, separate from a bad status.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 常规数据刷新
    ///////////////////////////////////////////////////////////////////////////////////////////
    public void onLoadDataRefresh() {
        // Resetting to page 1 makes onLoadData send a request and makes getListInfo clear the old
        // rows.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Any later page only closes the load-more indicator and sends no request, so the list
        // holds just the first response.
        if (pageNum == 1) {
            requestListDataApi();
        } else {
            refresh_layout.finishLoadMore();
        }
    }

    private void updateListViews() {
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
