/*
 * Screen for one category: a banner built from the category's images and a list of its articles
 * fetched from the server. initView reads the category bean from the Intent, sets the title,
 * builds the banner and the list, then shows the progress dialog and sends the request.
 * doInBackground posts the category id, and onSuccess parses the reply into listType. listType is
 * the same list object the adapter holds, so clearing and refilling it and then notifying is what
 * redraws the rows. Tapping a row opens WebContentActivity for that article.
 */
package com.app.youjindi.mdyx.findManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.findManager.model.FindTypeListModel;
import com.app.youjindi.mdyx.findManager.model.FindTypeModel;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.MyBanner.ImageAdapter;
import com.app.youjindi.mdyx.util.MyBanner.MyBannerBean;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_find_type_list)
public class FindTypeListActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.banner_type_list)
    private Banner banner_type_list;
    @ViewInject(R.id.rv_type_list)
    private RecyclerView rv_type_list;
    private FindTypeModel.DataBean typeBean;
    private CommonAdapter adapterPart;

    private List<MyBannerBean> listBanner;
    private List<FindTypeListModel.DataBean> listType = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        // The caller must supply a FindTypeModel.DataBean under "TypeBean". The title, the banner
        // and the request all read it.
        typeBean = (FindTypeModel.DataBean) getIntent().getSerializableExtra("TypeBean");
        // The category title replaces the tittle argument.
        super.initView(typeBean.getTitle());

        initBannerViews();
        initListViews();

        onLoadDataRefresh();
    }

    private void initBannerViews() {
        listBanner = new ArrayList<>();
        for (int i = 0; i < typeBean.getImgUrl().size(); i++) {
            // Banner paths are relative and get the server base prepended.
            String imageUrl = BaseHuiApp.APP_SERVER_SUO_URL + typeBean.getImgUrl().get(i);
            // The list index i is stored as the banner item's position.
            MyBannerBean myBannerBean = new MyBannerBean(imageUrl, "", i);
            listBanner.add(myBannerBean);
        }
        banner_type_list
                .setAdapter(new ImageAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext));
        banner_type_list.setBannerGalleryEffect(0, 10);
    }

    private void initListViews() {
        // listType is handed over by reference and is never replaced. Later updates therefore
        // mutate it in place rather than calling setDatas.
        adapterPart = new CommonAdapter<FindTypeListModel.DataBean>(mContext, R.layout.item_find_type_list, listType) {

            @Override
            public void convert(BaseViewHolder viewHolder, int i) {
                // Only the first row shows the llTypeL_top block. Both branches are needed because
                // holders are recycled, and a holder that once showed row 0 would otherwise keep
                // the block visible.
                if (i == 0) {
                    viewHolder.setVisibility(R.id.llTypeL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llTypeL_top, View.GONE);
                }

                FindTypeListModel.DataBean bean = listType.get(i);
                // Unlike the banner images, the article image URL is loaded as-is, with no server
                // prefix.
                viewHolder.setTypeImage(R.id.ivTypeL_image, bean.getImgUrl());

                viewHolder.setTitleText(R.id.tvTypeL_tittle, bean.getTitle());

                viewHolder.setTitleText(R.id.tvTypeL_time, bean.getSpecificDate());

                // The like count gets the suffix "阅读", so 12 shows as "12阅读".
                viewHolder.setTitleText(R.id.tvTypeL_look, bean.getLikes() + "阅读");
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int i) {
                // i is the position captured when the row was bound, and it indexes listType
                // directly.
                FindTypeListModel.DataBean bean = listType.get(i);

                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", bean.getTitle());
                // The id is turned into a String by concatenating it with an empty string.
                intent.putExtra("WebId", bean.getId() + "");
                startActivity(intent);
            }
        });

        rv_type_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_type_list.setAdapter(adapterPart);
        // listType is still empty here, so no rows appear until the request succeeds.
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 获取文章列表
     */
    public void requestTypeListInfoUrl() {
        HashMap<String, String> map = new HashMap<>();
        // The server selects the articles by this category id.
        map.put("classId", typeBean.getId());
        // requestParams holds the JSON body that doInBackground later posts.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_TYPE_LIST is the request code that doInBackground and onSuccess switch on; all
        // three must match.
        request(CommonCode.REQUEST_TYPE_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_TYPE_LIST:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getFindTypeListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_TYPE_LIST:
                // The reply arrives as an Object and is parsed from its string form.
                getTypeListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure shows the same network-error toast, whatever the state value.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getTypeListInfo(String resultCodeInfo) {
        // The dialog shown in onLoadDataRefresh is closed before any branch runs, so each parse
        // outcome hides it.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultCodeInfo)) {
                FindTypeListModel model = JsonMananger.jsonToBean(resultCodeInfo, FindTypeListModel.class);
                if (model != null) {
                    // Only status 1 replaces the list. An empty body, an unparsable reply or any
                    // other status keeps the old rows and shows the request-failed toast.
                    if (model.getStatus() == 1) {
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them.
                        listType.clear();
                        for (FindTypeListModel.DataBean dataModel : model.getData()) {
                            listType.add(dataModel);
                        }
                        // The adapter already holds this list, so notifying is enough to redraw
                        // it.
                        adapterPart.notifyDataSetChanged();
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

    private void onLoadDataRefresh() {
        // The dialog is shown before the request and closed in getTypeListInfo.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestTypeListInfoUrl();
    }

}
