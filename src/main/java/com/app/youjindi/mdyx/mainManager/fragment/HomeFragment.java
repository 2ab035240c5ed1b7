/*
 * Builds the app's home screen: an image banner, a five-column category grid, a two-column plan
 * grid and a two-column course grid, each linked to a list field that its adapter reads. initView
 * creates the adapters, wires the listeners, shows the loading dialog and sends four list
 * requests, and every resume also sends an address check. Each request method stores its
 * parameters in the inherited requestParams field and calls request with a code. doInBackground
 * picks the URL for that code, onSuccess hands the reply text to the matching parser, and
 * onFailure schedules a retry on the handler. Only the course list reply ends the loading state.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.AllGoodsListActivity;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyDetailsActivity;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyListActivity;
import com.app.youjindi.mdyx.homeManager.controller.SportGoodsListActivity;
import com.app.youjindi.mdyx.homeManager.model.ExercisePlanListModel;
import com.app.youjindi.mdyx.homeManager.model.MdBannerModel;
import com.app.youjindi.mdyx.homeManager.model.MdCategoryModel;
import com.app.youjindi.mdyx.homeManager.model.MdStudyCtModel;
import com.app.youjindi.mdyx.homeManager.model.MdStudyListModel;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.mainManager.model.UserHasMsgModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.MyBanner.ImageBannerAdapter;
import com.app.youjindi.mdyx.util.SelfTwoButtonInputDialog;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.LogUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound by id through the ViewInject annotation; initViewListener sets its text.
     */
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.tvTopM_left)
    private TextView tvTopM_left;
    @ViewInject(R.id.flHome_image)
    private FrameLayout flHome_image;
    @ViewInject(R.id.ivHome_image)
    private ImageView ivHome_image;

    /**
     * Pull-down only: initViewListener turns load-more off, and onHideRefresh is what normally
     * finishes a refresh.
     */
    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.rvHome_study_category)
    private RecyclerView rvHome_study_category;
    /**
     * Its clicks go to this fragment's onClick.
     */
    @ViewInject(R.id.llHome_plan_more)
    private LinearLayout llHome_plan_more;
    @ViewInject(R.id.rvHome_plan)
    private RecyclerView rvHome_plan;
    /**
     * Its click opens AllGoodsListActivity.
     */
    @ViewInject(R.id.llHome_hot_more)
    private LinearLayout llHome_hot_more;
    @ViewInject(R.id.rvHome_hot)
    private RecyclerView rvHome_hot;

    /**
     * Configured once by initBannerViews; later banner replies only swap its data with setDatas.
     */
    @ViewInject(R.id.banner_home)
    private Banner banner_home;
    /**
     * Five-column grid of categories, filled from listType.
     */
    @ViewInject(R.id.rvHome_type)
    private RecyclerView rvHome_type;
    /**
     * Visible only while the last category reply held at least one item.
     */
    @ViewInject(R.id.llHome_type)
    private LinearLayout llHome_type;
    /**
     * Visible only while the last plan reply held at least one item.
     */
    @ViewInject(R.id.flHome_plan)
    private FrameLayout flHome_plan;
    /**
     * Empty-state view, shown when a successful course reply has no items.
     */
    @ViewInject(R.id.llHome_hot_empty)
    private LinearLayout llHome_hot_empty;
    @ViewInject(R.id.flHome_hot)
    private FrameLayout flHome_hot;

    @ViewInject(R.id.llHome_category_empty)
    private LinearLayout llHome_category_empty;

    /**
     * Each adapter gets one of the list fields below; the parsers clear and refill those same list
     * objects, then call notifyDataSetChanged.
     */
    private CommonAdapter adapterPlan, adapterHot, adapterPart;
    private MainActivity mainActivity;
    /**
     * Null until showDialog first runs; each call to showDialog replaces it with a new dialog.
     */
    SelfTwoButtonInputDialog dialogInput;

    /**
     * Plan items shown by adapterPlan.
     */
    private List<MdStudyCtModel.DataDTO> studyCtModels = new ArrayList<>();
    /**
     * True until initBannerViews runs, which happens on the first successful banner reply.
     */
    private boolean isFirstRefresh = true;
    /**
     * Set when a pull refresh sends requests and cleared only in onHideRefresh; together with the
     * loading dialog it blocks a second load.
     */
    private boolean isRefreshing = false;
    /**
     * Created with no looper argument, so its runnables run on the thread that constructed the
     * fragment; it carries the delayed retries from onFailure.
     */
    private Handler handler = new Handler();

    private List<MdBannerModel.DataDTO> listBanner = new ArrayList<>();
    private List<MdCategoryModel.DataDTO> listType = new ArrayList<>();
    private List<ExercisePlanListModel.DataBean> listPlan = new ArrayList<>();
    private List<MdStudyListModel.DataDTO> listHot = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // The adapters must exist before any request goes out, because the parsers call
        // notifyDataSetChanged on them.
        initPartTypeViews();
        initPlanListView();
        initHotListView();
        initViewListener();
        // First load uses the blocking dialog rather than the pull indicator.
        onLoadDataRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the first display sends this check in
        // addition to the four list requests.
        requestAddressApi();
    }

    public void showDialog() {
        dialogInput = new SelfTwoButtonInputDialog(getActivity());
        // Only when both the region text and the detail text are non-empty is the address posted;
        // otherwise a prompt toast is shown.
        dialogInput.setYesOnclickListener("", new SelfTwoButtonInputDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String provinceCity, String detailAdd) {
                if (!TextUtils.isEmpty(provinceCity) && !TextUtils.isEmpty(detailAdd)) {
                    postAddressApi(provinceCity, detailAdd);
                } else {
                    ToastUtils.showAnimToast("请完善信息");
                }
            }
        });
        dialogInput.show();

    }


    //页面事件监听等
    private void initViewListener() {
        tvTopM_tittle.setText("首页");
        // mainActivity stays null when the host activity is of another type.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }

        View[] views = {llHome_plan_more, llHome_hot_more};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // When the dialog is up or a refresh is already running, nothing new is sent; the
                // course reply still pending will close the loading state.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // Closes the pull-to-refresh indicator after 8000 ms at the latest. When the
                // course list arrives or fails sooner, onHideRefresh closes it earlier.
                refreshlayout.finishRefresh(8000);
            }
        });
        refresh_layout.setEnableLoadMore(false);
    }

    public boolean isLoadingData() {
        // Uses the loading dialog inherited from the base class.
        if (dialog.isShowing()) return true;
        if (isRefreshing) return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever MlmmApp.isCanClick returns false.
        if (!MlmmApp.isCanClick())
            return;
        int id = v.getId();
        if (id == R.id.llHome_plan_more) {
            System.out.println("");
        } else if (id == R.id.llHome_hot_more) {
            startActivity(new Intent(mContext, AllGoodsListActivity.class));
        }
    }

    //初始化部分列表数据
    private void initPartTypeViews() {

        // Each cell shows the category icon and title.
        adapterPart = new CommonAdapter<MdCategoryModel.DataDTO>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                MdCategoryModel.DataDTO bean = listType.get(position);
                viewHolder.setTypeImage(R.id.ivHomeType_img, bean.getIcon());
                viewHolder.setTitleText(R.id.tvHomeType_tittle, bean.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MdCategoryModel.DataDTO bean = listType.get(position);
                Intent intent = new Intent(mContext, SportGoodsListActivity.class);
                intent.putExtra("TypeName", bean.getTitle());
                // Prefixing with an empty string sends the id as text, e.g. id 12 becomes "12".
                intent.putExtra("TypeId", "" + bean.getId());
                startActivity(intent);
            }
        });
        // Five cells per row, so seven categories fill one row of five and a second row of two.
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvHome_type.setLayoutManager(manager);
        rvHome_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();

    }

    //初始化方案列表数据
    private void initPlanListView() {

        // Each cell shows the plan picture and name.
        adapterPlan = new CommonAdapter<MdStudyCtModel.DataDTO>(mContext, R.layout.item_home_plan, studyCtModels) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                MdStudyCtModel.DataDTO bean = studyCtModels.get(position);
                viewHolder.setTypeImage(R.id.ivHomePlan_img, bean.getPic());
                viewHolder.setTitleText(R.id.tvHomePlan_title, bean.getName());
            }
        };
        adapterPlan.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MdStudyCtModel.DataDTO bean = studyCtModels.get(position);
                Intent intent = new Intent(mContext, MdStudyListActivity.class);
                // Both extras are sent as strings; a null name would arrive as the text "null".
                intent.putExtra("TypeName", "" + bean.getName());
                intent.putExtra("TypeId", "" + bean.getId());
                startActivity(intent);
            }
        });
        // Two cells per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvHome_plan.setLayoutManager(manager);
        rvHome_plan.setAdapter(adapterPlan);
        adapterPlan.notifyDataSetChanged();

    }

    //初始化课程列表数据
    private void initHotListView() {

        adapterHot = new CommonAdapter<MdStudyListModel.DataDTO>(mContext, R.layout.item_home_hot, listHot) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                MdStudyListModel.DataDTO bean = listHot.get(position);
                viewHolder.setTypeImage(R.id.ivHomeHot_img, bean.getImage());
                viewHolder.setTitleText(R.id.tvHomeHot_title, bean.getTitle());
                // Type 5 gets the video tag; every other type gets the other tag.
                if (bean.getType() == 5) {
                    viewHolder.setTitleText(R.id.tvHomeHot_tag, "示例学堂@视频专栏");
                } else {
                    viewHolder.setTitleText(R.id.tvHomeHot_tag, "示例学堂@其他专栏");
                }
                // The price is the money value with a ¥ prefix, e.g. 19.9 shows as ¥19.9.
                viewHolder.setTitleText(R.id.tvHomeHot_price, "¥" + bean.getMoney());
                viewHolder.setTitleText(R.id.tvHomeHot_old, "900人学习");
            }
        };
        adapterHot.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MdStudyListModel.DataDTO bean = listHot.get(position);
                Intent intent = new Intent(mContext, MdStudyDetailsActivity.class);
                // Browse count and id go as strings, the type as an int, and the money as a Float
                // built by Float.valueOf.
                intent.putExtra("ISPLATLIST", "" + bean.getBrowse_count());
                intent.putExtra("SPORTID", "" + bean.getId());
                intent.putExtra("STUDYTYPE", bean.getType());
                intent.putExtra("STUDYMONEY", Float.valueOf(bean.getMoney()));
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvHome_hot.setLayoutManager(manager);
        rvHome_hot.setAdapter(adapterHot);
        adapterHot.notifyDataSetChanged();
    }


    /**
     * network request start
     */

    public void requestAddressApi() {
        // Only the stored user id is sent; the reply decides whether the address dialog opens.
        Map<String, String> map = new HashMap<>();
        map.put("uid", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUESTCODE_ADDRESS_YANZHENG, true);
    }

    public void postAddressApi(String cityPro, String detailAdd) {
        // The loading dialog stays up until the upload reply arrives. While it shows,
        // isLoadingData returns true, so a pull refresh sends nothing.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("uid", commonPreferences.getUserId());
        // The region text goes under "address" and the detail text under "clinic".
        map.put("address", cityPro);
        map.put("clinic", detailAdd);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.POST_ADDRESS, true);
    }

    public void requestBannerInfoUrl() {
        //轮播广告
        Map<String, String> map = new HashMap<>();
        // Sends an empty JSON map, unlike the type and plan requests, which send an empty string.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_BANNER_INFO, true);
    }

    public void requestTypeListUrl() {
        requestParams = "";
        request(CommonCode.REQUEST_TYPE_LIST, true);
    }

    public void requestPlanListDataApi() {
        //方案
        requestParams = "";
        request(CommonCode.REQUEST_PLAN_LIST, true);
    }

    public void requestGoodsListDataApi() {
        //推荐课程
        Map<String, String> map = new HashMap<>();
        // Fixed query: page 1 with up to 20 courses of type "5" and empty grade, subject and
        // search filters. Load-more is off, so no later page is ever requested.
        map.put("grade_id", "");
        map.put("subject_id", "");
        map.put("search", "");
        map.put("page", "1");
        map.put("limit", "20");
        map.put("type", "5");
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_GOODS_LIST, true);
    }

    /**
     * request data start
     */

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Every code is sent as a POST of the current requestParams to one URL; a code not listed
        // sends nothing.
        switch (requestCode) {
            case CommonCode.REQUESTCODE_ADDRESS_YANZHENG:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestAddressUrl);
                break;
            case CommonCode.POST_ADDRESS:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.postAddressUrl);
                break;
            case CommonCode.REQUEST_BANNER_INFO:
                //轮播广告
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getAdvBannerUrl);
                break;
            case CommonCode.REQUEST_TYPE_LIST:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getSportsTypeListUrl);
                break;
            case CommonCode.REQUEST_PLAN_LIST:
                //方案
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getHomeStudyCategoryListUrl);
                break;
            case CommonCode.REQUEST_GOODS_LIST:
                //推荐课程
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getHomeStudyListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each parser receives result.toString(); a code not listed is ignored.
        switch (requestCode) {
            case CommonCode.REQUESTCODE_ADDRESS_YANZHENG:
                userInfoAddressDataToBean(result.toString());
                break;
            case CommonCode.POST_ADDRESS:
                userInfoAddressuploadDataToBean(result.toString());
                break;
            case CommonCode.REQUEST_BANNER_INFO:
                homeBannerDataToBean(result.toString());
                break;
            case CommonCode.REQUEST_TYPE_LIST:
                getTypeListInfo(result.toString());
                break;
            case CommonCode.REQUEST_PLAN_LIST:
                getPlanListInfo(result.toString());
                break;
            case CommonCode.REQUEST_GOODS_LIST:
                getGoodsListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(final int requestCode, int state, Object result) {
        // Every failure shows the same network error toast, whatever the request was.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // onHideRefresh only finishes a pull refresh, so after a failed first load the dialog
        // stays up until a retried course request succeeds.
        if (requestCode == CommonCode.REQUEST_GOODS_LIST) {
            onHideRefresh();
        }
        // A failed list or address check alone is sent again after 10000 ms, so a request that
        // keeps failing keeps rescheduling itself while the view lives (onDestroyView drops the
        // pending retry). A failed address upload is not sent again: its dialog stays open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry calls the same request method, which rebuilds requestParams from
                // scratch.
                switch (requestCode) {
                    case CommonCode.REQUESTCODE_ADDRESS_YANZHENG: requestAddressApi(); break;
                    case CommonCode.REQUEST_BANNER_INFO: requestBannerInfoUrl(); break;
                    case CommonCode.REQUEST_TYPE_LIST: requestTypeListUrl(); break;
                    case CommonCode.REQUEST_PLAN_LIST: requestPlanListDataApi(); break;
                    case CommonCode.REQUEST_GOODS_LIST: requestGoodsListDataApi(); break;
                }
            }
        }, 10000);
    }

    /**
     * request data end
     */

    //解析用户信息数据
    public void userInfoAddressDataToBean(String resultInfo) {
        try {
            // Empty text, a non-200 code and a parse HttpException all leave the screen unchanged
            // with no message.
            if (!TextUtils.isEmpty(resultInfo)) {
                UserHasMsgModel bean = JsonMananger.jsonToBean(resultInfo, UserHasMsgModel.class);
                if (bean != null && bean.getCode() == 200) {
                    // A value of 1 opens the address dialog. Since the check runs on every resume,
                    // the dialog can open again on each resume until the server reports another
                    // value.
                    if (bean.getData().getNeed_update() == 1) {
                        showDialog();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //解析用户信息数据
    public void userInfoAddressuploadDataToBean(String resultInfo) {
        // Closes the loading dialog opened by postAddressApi.
        dialog.dismiss();
        // POST_ADDRESS is only sent from the dialog's confirm button, so dialogInput has already been
        // created by showDialog when this runs.
        dialogInput.dismiss();
        if (!TextUtils.isEmpty(resultInfo)) {
            Map<String, Object> mapFast = JsonMananger.jsonToMap(resultInfo);
            // The code is turned into text and parsed back to an int, e.g. "200" gives 200; only
            // code 200 shows the success toast.
            if (Integer.valueOf(String.valueOf(mapFast.get("code"))) == 200) {
                ToastUtils.showAnimToast("更新成功");
            }
        }
    }

    //解析轮播广告数据
    public void homeBannerDataToBean(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MdBannerModel bannerModel = JsonMananger.jsonToBean(resultInfo, MdBannerModel.class);
                // A non-200 reply keeps the previous banner images.
                if (bannerModel != null && bannerModel.getCode() == 200) {
                    listBanner.clear();
                    for (MdBannerModel.DataDTO bean : bannerModel.getData()) {
                        listBanner.add(bean);
                    }
                    // The first successful reply builds the banner with its adapter and indicator;
                    // later ones only replace its data.
                    if (isFirstRefresh) {
                        initBannerViews();
                    } else {
                        banner_home.setDatas(listBanner);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //初始化banner
    private void initBannerViews() {
        // Cleared first, so every later banner reply takes the setDatas path.
        isFirstRefresh = false;
        // The adapter gets listBanner itself, and the banner is tied to this fragment's lifecycle;
        // a click only logs the position.
        banner_home.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        LogUtils.d("position：" + position);
                    }
                });
        banner_home.setBannerGalleryEffect(0, 10);
    }


    //解析类型列表
    public void getTypeListInfo(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MdCategoryModel allModel = JsonMananger.jsonToBean(resultInfo, MdCategoryModel.class);
                // Unlike the plan and course parsers, failures here show no toast.
                if (allModel != null && allModel.getCode() == 200) {
                    listType.clear();
                    for (MdCategoryModel.DataDTO bean : allModel.getData()) {
                        listType.add(bean);
                    }
                    if (listType.size() > 0) {
                        llHome_type.setVisibility(View.VISIBLE);
                    } else {
                        llHome_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();

                }
            }
        } catch (HttpException e) {
        }
    }

    //解析方案列表
    public void getPlanListInfo(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MdStudyCtModel allModel = JsonMananger.jsonToBean(resultInfo, MdStudyCtModel.class);
                // A non-200 code or empty text shows the request-failed toast; a parse exception
                // shows the unusual-request toast. Either way the old plans stay.
                if (allModel != null && allModel.getCode() == 200) {
                    studyCtModels.clear();
                    for (MdStudyCtModel.DataDTO bean : allModel.getData()) {
                        studyCtModels.add(bean);
                    }
                    if (studyCtModels.size() > 0) {
                        flHome_plan.setVisibility(View.VISIBLE);
                    } else {
                        flHome_plan.setVisibility(View.GONE);
                    }
                    adapterPlan.notifyDataSetChanged();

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

    //解析课程列表
    public void getGoodsListInfo(String resultInfo) {
        // Only the course list response (REQUEST_GOODS_LIST), or its failure, ends the loading state, by
        // closing either the dialog or the refresh indicator. Banner, category and plan responses
        // leave it open.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MdStudyListModel allModel = JsonMananger.jsonToBean(resultInfo, MdStudyListModel.class);
                // Old courses are kept when the code is not 200.
                if (allModel != null && allModel.getCode() == 200) {
                    listHot.clear();
                    for (MdStudyListModel.DataDTO bean : allModel.getData()) {
                        listHot.add(bean);
                    }
                    // The empty-state view shows only after a successful reply with no items.
                    if (listHot.size() > 0) {
                        llHome_hot_empty.setVisibility(View.GONE);
                    } else {
                        llHome_hot_empty.setVisibility(View.VISIBLE);
                    }
                    adapterHot.notifyDataSetChanged();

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
     * public function start
     */

    public void updateLoadingStatus() {
        // When the dialog is showing, only the dialog is closed; otherwise a running pull refresh
        // is finished.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    public void onHideRefresh() {
        // Outside a refresh this does nothing, so calls from onFailure during the dialog-driven
        // first load leave the dialog up.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    private void onLoadDataRefresh() {
        // Showing the dialog first makes isLoadingData true, so a pull during the first load sends
        // no duplicate requests.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // All four requests go out back to back without waiting for each other, so their replies
        // can arrive in any order.
        requestBannerInfoUrl();
        requestTypeListUrl();
        requestPlanListDataApi();
        requestGoodsListDataApi();
    }

    /**
     * public function end
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending retry, so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
