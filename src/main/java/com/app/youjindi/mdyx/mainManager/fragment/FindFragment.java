/*
 * Builds the discover screen from two separate requests, a banner list and a type list, sent
 * together on first show and on each accepted pull-to-refresh. The type-list response closes the
 * loading dialog or refresh spinner, while banner data only updates the carousel. The dialog's
 * visibility and isRefreshing together tell whether a load is running. Tapping a type opens
 * FindTypeListActivity with that type.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.findManager.controller.FindTypeListActivity;
import com.app.youjindi.mdyx.findManager.model.FindTypeModel;
import com.app.youjindi.mdyx.homeManager.model.HomeBannerModel;
import com.app.youjindi.mdyx.homeManager.model.MdBannerModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.MyBanner.ImageBannerAdapter;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/*
 * 发现
 */

public class FindFragment extends BaseFragment {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.refresh_layout_find)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.banner_find)
    private Banner banner_find;

    @ViewInject(R.id.rvFind_type)
    private RecyclerView rvFind_type;

    private CommonAdapter adapterPart;

    /**
     * Tells whether the banner adapter still has to be built. The first successful banner response
     * builds it, and later responses only swap the data.
     */
    private boolean isFirstRefresh = true;
    /**
     * True from a pull-to-refresh that started a load until onHideRefresh clears it; a pull
     * ignored by isLoadingData leaves it false.
     */
    private boolean isRefreshing = false;
    /**
     * Runs the delayed retries from onFailure. It is created with the fragment, so it runs them on
     * the thread that built the fragment.
     */
    private Handler handler = new Handler();

    private List<MdBannerModel.DataDTO> listBanner = new ArrayList<>();
    private List<FindTypeModel.DataBean> listType = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_find;
    }

    /**
     * The adapter and refresh listener are set up before the first load, so the responses find
     * them in place.
     */
    @Override
    public void initView(View view) {
        initPartListViews();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvTopM_tittle.setText("发现页面");

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull while the dialog is showing or another refresh is running starts no new
                // request.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // finishRefresh(8000) closes the pull-to-refresh after 8 s even if no response
                // arrives, including when the pull was ignored because a load was already running.
                // A type-list response or failure closes it earlier.
                refreshLayout.finishRefresh(8 * 1000);
            }
        });

        // Load-more is turned off; the type list has no paging, and each load replaces it whole.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * The dialog is checked first, so during the first load a pull-to-refresh is refused even
     * though isRefreshing is false.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        }
        return false;
    }

    /*****************************
     * 分类列表
     *****************************/

    private void initPartListViews() {
        // Each row shows only the type's title.
        adapterPart = new CommonAdapter<FindTypeModel.DataBean>(mContext, R.layout.item_find_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                FindTypeModel.DataBean itemBean = listType.get(position);
                holder.setTitleText(R.id.tvFind_tittle, itemBean.getTitle());

            }

        };

        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                FindTypeModel.DataBean itemBean = listType.get(position);

                Intent intent = new Intent(mContext, FindTypeListActivity.class);
                // The tapped DataBean itself travels in the intent under "TypeBean" for the next
                // screen to read.
                intent.putExtra("TypeBean", itemBean);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvFind_type.setLayoutManager(layoutManager);
        rvFind_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /*****************************
     * 接口请求获取数据：1021
     *****************************/

    public void requestBannerInfoUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", "3");
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_BANNER_INFO, true);
    }

    public void requestTypeListUrl() {
        // The type list is requested with empty parameters.
        requestParams = "";
        request(CommonCode.REQUEST_TYPE_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // REQUEST_BANNER_INFO and REQUEST_TYPE_LIST must match those used in the request methods
        // and in onSuccess.
        if (requestCode == CommonCode.REQUEST_BANNER_INFO) {
            action.requestPostHttpData(result, requestParams, CommonUrl.getAdvBannerUrl);
        } else if (requestCode == CommonCode.REQUEST_TYPE_LIST) {
            action.requestPostHttpData(result, requestParams, CommonUrl.getFindTypeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_BANNER_INFO) {
            homeBannerDataToBean(result.toString());
        } else if (requestCode == CommonCode.REQUEST_TYPE_LIST) {
            getTypeListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(final int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // Only a type-list failure ends a pull-to-refresh; after a banner failure the spinner
        // waits for the type-list result or the 8 s limit.
        if (requestCode == CommonCode.REQUEST_TYPE_LIST) {
            onHideRefresh();
        }
        // A failed request alone is sent again after 10 s, so a request that keeps failing is
        // retried every 10 s while the view lives (onDestroyView drops the pending retry).
        handler.postDelayed(new Runnable() {
            public void run() {
                if (requestCode == CommonCode.REQUEST_BANNER_INFO) requestBannerInfoUrl(); else requestTypeListUrl();   // 10秒后重新加载
            }
        }, 10 * 1000);
    }

    /*****************************
     * Banner信息接口回调
     *****************************/

    public void homeBannerDataToBean(String resultInfo) {
        // An empty body, a status other than 1 or a parse exception is ignored without a toast,
        // and the current banners stay.
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                HomeBannerModel model = JsonMananger.jsonToBean(resultInfo, HomeBannerModel.class);
                if (null != model && model.getStatus() == 1) {
                    listBanner.clear();
                    // The list is replaced, not appended, so each refresh shows only the latest
                    // banner set.
                    for (HomeBannerModel.DataDTO item : model.getData()) {
                        listBanner.add(item);
                    }
                    if (isFirstRefresh) {
                        initBannerViews();
                    } else {
                        banner_find.setDatas(listBanner);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // The flag is cleared first, so later responses call setDatas instead of building a new
        // adapter.
        isFirstRefresh = false;
        banner_find.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
    }

    /*****************************
     * Type信息接口回调
     *****************************/

    public void getTypeListInfo(String resultInfo) {
        // Only the type-list response (or its failure) closes the dialog or refresh, so loading
        // ends when that list arrives, whatever happens to the banner request.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                FindTypeModel model = JsonMananger.jsonToBean(resultInfo, FindTypeModel.class);
                if (null != model && model.getStatus() == 1) {
                    // Status 1 replaces the whole type list and redraws it; any other status keeps
                    // the previous list and shows a failure toast.
                    listType.clear();
                    for (FindTypeModel.DataBean item : model.getData()) {
                        listType.add(item);
                    }
                    adapterPart.notifyDataSetChanged();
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

    /*****************************
     * 加载完成
     *****************************/

    public void updateLoadingStatus() {
        // The dialog wins when it is showing; only when it is not is a running pull-to-refresh
        // finished.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    public void onHideRefresh() {
        // Does nothing unless a refresh started a load, so calling it twice or after a
        // dialog-driven load is a no-op.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /*****************************
     * 数据加载
     *****************************/

    private void onLoadDataRefresh() {
        // The dialog is shown before the requests, so isLoadingData already reports true while
        // they run. updateLoadingStatus dismisses it when the type list returns.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // Both requests go out back to back, and their responses can arrive in either order;
        // onSuccess handles each one in its own branch.
        requestBannerInfoUrl();
        requestTypeListUrl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
