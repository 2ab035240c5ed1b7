/*
 * Shows the user's goods requested with putaway set to 1 in a two-column grid, and lets each item
 * be taken off this list through the stop endpoint. initData reads the type argument and builds
 * the adapter over listGoods. A refresh resets pageNum to 1 and sends the list request; the base
 * class then routes the result by request code through doInBackground to onSuccess or onFailure.
 * Both requests write the inherited requestParams field just before calling request. selectedIndex
 * carries the tapped position from the item button to the success handler, which removes that
 * entry.
 */
package com.app.youjindi.mdyx.mineManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.model.ShopGoodsListModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentShopUpGoods extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared by reference with the adapter, so changes here appear after
     * notifyDataSetChanged; it is cleared on each first-page load.
     */
    private List<ShopGoodsListModel.DataBean> listGoods = new ArrayList<>();

    /**
     * Set to false by the first refresh that shows the loading dialog, so later refreshes skip the
     * dialog; it is only cleared when typeTitle is 0.
     */
    private boolean isFirst = true;

    private int typeTitle = 0;
    /**
     * Position of the item whose button was last tapped; read when the stop call succeeds to
     * decide which entry to remove.
     */
    private int selectedIndex = 0;

    /**
     * Stores the type under the TypeTitle key that initData reads back, so this factory is what
     * supplies the fragment's arguments.
     */
    public static FragmentShopUpGoods newInstance(int type) {
        FragmentShopUpGoods fragment = new FragmentShopUpGoods();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeTitle", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // Requires the bundle set by newInstance, since the value is read straight from
        // getArguments().
        typeTitle = getArguments().getInt("TypeTitle");

        initGoodsListView();
    }

    /**
     * 数据列表组件
     */
    public void initGoodsListView() {
        refresh_layout.setEnableLoadMore(false);//是否启用上拉加载功能
        // The empty background starts visible; updateListViews hides it once goods arrive.
        llEmpty_bg.setVisibility(View.VISIBLE);

        (commonAdapter = new CommonAdapter<ShopGoodsListModel.DataBean>(mContext, R.layout.item_shop_goods, listGoods) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // Only positions 0 and 1, the top row of the two-column grid, show the top strip.
                // The else branch resets it on recycled holders that were bound to one of those
                // positions earlier.
                if (position < 2) {
                    viewHolder.setVisibility(R.id.llShopG_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llShopG_top, View.GONE);
                }

                ShopGoodsListModel.DataBean bean = listGoods.get(position);
                viewHolder.setTypeImage(R.id.ivShopG_img, bean.getImg());
                viewHolder.setTitleText(R.id.tvShopG_title, bean.getTitle());
                viewHolder.setTitleText(R.id.tvShopG_tag, bean.getSpec());
                // Prices are shown as returned, prefixed with the yuan sign: the discounted price
                // goes in the price field and the regular price in the old-price field.
                viewHolder.setTitleText(R.id.tvShopG_price, "¥" + bean.getDiscountPrice());
                viewHolder.setTitleText(R.id.tvShopG_old, "¥" + bean.getPrice());
                // The button icon is set on every bind, so every card shows the same icon
                // regardless of which holder is reused.
                viewHolder.setImageResource(R.id.up_select_goods, R.mipmap.xiajiaicon);

                viewHolder.setOnClickListener(R.id.up_select_goods, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // The position is stored before the request because the response handler
                        // only gets the server reply and needs this index to find the entry. For
                        // example, tapping the third card stores 2.
                        selectedIndex = position;
                        ShopGoodsListModel.DataBean bean = listGoods.get(position);
                        downSelectShopGoodsDataApi("" + bean.getId());
                    }
                });


            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });

        // Two columns per row, which is why positions 0 and 1 form the first row in convert.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 网络请求
     */
    private void requestGoodsListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        // putaway 1 selects which goods the server returns for this list; userId comes from stored
        // preferences.
        hashMap.put("userId", commonPreferences.getUserId());
        hashMap.put("putaway", "1");
        // requestParams is the shared body that doInBackground sends, so it must be set before
        // request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        request(CommonCode.REQUEST_SHOP_GOODS, true);
    }

    private void downSelectShopGoodsDataApi(String goodsId) {
        // statusMessageJsonToModel dismisses this dialog once the reply arrives.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", goodsId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        request(CommonCode.DOWN_SHOP_GOODS, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // These codes must match the ones passed to request() and handled in onSuccess:
        // REQUEST_SHOP_GOODS loads the list and DOWN_SHOP_GOODS sends the stop call.
        switch (code) {
            case CommonCode.REQUEST_SHOP_GOODS:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getGoodsCollectList);
                break;
            case CommonCode.DOWN_SHOP_GOODS:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.stopGoodsCollect);
                break;
        }

    }

    @Override
    public void onSuccess(int code, Object object) {
        switch (code) {
            case CommonCode.REQUEST_SHOP_GOODS:
                getGoodsListInfo(object.toString());
                break;
            case CommonCode.DOWN_SHOP_GOODS:
                statusMessageJsonToModel(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object object) {
        // Every failed request, whether list or stop, shows the same network error toast; the code
        // is not inspected.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGoodsListInfo(String object) {
        // On the first page the old items are cleared and the view updated before parsing. A reply
        // that fails to parse therefore leaves the empty view rather than stale goods.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(object)) {
                ShopGoodsListModel dataModel = JsonMananger.jsonToBean(object, ShopGoodsListModel.class);
                if (dataModel != null) {
                    if (dataModel.getStatus() == 1) {
                        // A reply with 0 items sets setNoMoreData(true); any items reset it to
                        // false.
                        if (dataModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        // Items are appended, so a later page adds to what the first page loaded.
                        for (ShopGoodsListModel.DataBean bean : dataModel.getData()) {
                            listGoods.add(bean);
                        }

                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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


    public void statusMessageJsonToModel(String object) {
        // Dismissed before parsing, so the dialog shown by downSelectShopGoodsDataApi closes
        // whatever the reply holds.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(object)) {
                StatusMessageModel dataModel = JsonMananger.jsonToBean(object, StatusMessageModel.class);
                if (dataModel != null) {
                    // Only status 1 changes the list; any other status leaves the goods as they
                    // are.
                    if (dataModel.getStatus() == 1) {
                        DialogToast.T.showAnimToast(getActivity(), dataModel.getMsg());
                        // Removes by the stored index, so later items shift up by one. For
                        // example, with 5 items and selectedIndex 2 the list keeps 4, and the item
                        // at index 3 moves to 2.
                        listGoods.remove(selectedIndex);
                        commonAdapter.setDatas(listGoods);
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


    public void onLoadDataRefresh() {
        // Skipped while a load is in progress, so repeated refreshes don't send overlapping list
        // requests.
        if (!isLoadingData()) {
            // The loading dialog shows only on the first refresh and only when typeTitle is 0.
            if (isFirst) {
                if (typeTitle == 0) {
                    dialog.show();
                    isFirst = false;
                }
            }
            // Resetting to page 1 makes getGoodsListInfo clear the list before adding the reply.
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestGoodsListDataApi();
    }

    private void updateListViews() {

        // Shows either the empty view or the grid depending on the list size, then redraws every
        // item.
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity reporting OK triggers a full reload from page 1; requestCode is
        // not checked.
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }


}
