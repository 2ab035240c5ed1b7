/*
 * Shows courses as a two-column grid, loading them page by page from the study-list endpoint and
 * opening MdStudyDetailsActivity for a tapped course. initView builds the adapter over listPlan
 * and sends the first request. Responses reach getPlanListInfo through onSuccess, which clears
 * listPlan when pageNum is 1, appends the new items and toggles the empty view. pageNum, the
 * refresh layout and the loading dialog come from the base list fragment. onLoadDataRefresh and
 * onActivityResult restart loading from page 1 through onLoadData.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyDetailsActivity;
import com.app.youjindi.mdyx.homeManager.model.MdStudyListModel;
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

import org.xutils.view.annotation.ViewInject;

/*
 * 课程
 */

public class ActionFragment extends BaseListFragment {

        @ViewInject(R.id.tvTopM_tittle)
        private TextView tvTopM_tittle;

        private CommonAdapter commonAdapter;
        /**
         * The adapter and click listener read this same list by position, so every change to it
         * must be followed by notifyDataSetChanged.
         */
        private List<MdStudyListModel.DataDTO> listPlan = new ArrayList<>();

        /**
         * isFirst makes the loading dialog appear only on the first refresh. typeTitle is never
         * reassigned in this class, so that check rests on isFirst alone.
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

                tvTopM_tittle.setText("课程");

                initPlanListView();
                requestPlanListDataApi();
        }

    /*****************************
     * 课程列表
     *****************************/

        public void initPlanListView() {
                // The empty view stays hidden until a response decides whether the list has items.
                llEmpty_bg.setVisibility(View.GONE);

                commonAdapter = new CommonAdapter<MdStudyListModel.DataDTO>(mContext, R.layout.item_home_category_sport, listPlan) {
                        @Override
                        public void convert(BaseViewHolder holder, int position) {
                                MdStudyListModel.DataDTO item = listPlan.get(position);

                                holder.setTypeImage(R.id.ivHomeHot_img, item.getImage());
                                holder.setTitleText(R.id.tvHomeHot_title, item.getTitle());
                                // The price is the raw money value prefixed with ¥, and the
                                // learner count is fixed text for every course.
                                holder.setTitleText(R.id.tvHomeHot_price, "¥" + item.getMoney());
                                holder.setTitleText(R.id.tvHomeHot_old, "600人学习");
                                // Only the first label is shown; a course without labels shows none.
                                holder.setTitleText(R.id.study_lab,item.getLabel().isEmpty() ? "" : item.getLabel().get(0));

                        }

                };

                commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                                // position indexes listPlan directly. The course id is sent as
                                // text (id 15 becomes "15") and money is sent as a Float.
                                MdStudyListModel.DataDTO item = listPlan.get(position);

                                Intent intent = new Intent(mContext, MdStudyDetailsActivity.class);
                                intent.putExtra("ISPLATLIST", item.getBrowse_count());
                                intent.putExtra("SPORTID", "" + item.getId());
                                intent.putExtra("STUDYTYPE", item.getType());
                                intent.putExtra("STUDYMONEY", Float.valueOf(item.getMoney()));
                                startActivity(intent);
                        }
                });

                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(commonAdapter);
                commonAdapter.notifyDataSetChanged();
        }

    /*****************************
     * 接口请求获取数据：1026
     *****************************/

        private void requestPlanListDataApi() {
                // Grade and subject are always 0 and search and type always empty, so only the
                // page changes between calls; each call asks for up to 20 courses.
                HashMap<String, String> params = new HashMap<>();
                params.put("grade_id", 0 + "");
                params.put("subject_id", 0 + "");
                params.put("search", "");
                params.put("page", "" + pageNum);
                params.put("limit", "20");
                params.put("type", "");
                requestParams = RequestParamsModel.commonRequestParamsToJson(params);
                // REQUEST_GOODS_LIST ties this call to the branches in doInBackground and
                // onSuccess, so all three must change together.
                request(CommonCode.REQUEST_GOODS_LIST, true);
        }

        @Override
        public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
                // Any other request code sends nothing.
                if (requestCode == CommonCode.REQUEST_GOODS_LIST) {
                        action.requestPostHttpData(result, requestParams, CommonUrl.getHomeStudyListUrl);
                }
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
                if (requestCode == CommonCode.REQUEST_GOODS_LIST) {
                        getPlanListInfo(result.toString());
                }
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
                // A failure for any code only shows the network-error toast; the list and pageNum
                // are left unchanged.
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        }

        public void getPlanListInfo(String resultInfo) {
                // Page 1 clears the old list first, and the update shows the empty view until new
                // items arrive. Later pages keep the list and append to it.
                if (pageNum == 1){
                        listPlan.clear();
                        updateListViews();
                }
                updateLoadingStatus();

                try {
                        if (!TextUtils.isEmpty(resultInfo)) {
                                MdStudyListModel model = JsonMananger.jsonToBean(resultInfo, MdStudyListModel.class);
                                if (model.getCode() == 200) {
                                        // The end of data is detected from an empty page, not a
                                        // short one. With 20 per page, page 1 holding 20 items and
                                        // page 2 holding 5 still leave load-more on; only page 3
                                        // returning 0 items turns it off.
                                        if (model.getData().size() > 0) {
                                                refresh_layout.setNoMoreData(false);
                                        } else {
                                                refresh_layout.setNoMoreData(true);
                                        }

                                        for (MdStudyListModel.DataDTO item : model.getData()) {
                                                listPlan.add(item);
                                        }
                                        updateListViews();
                                } else {
                                        // A code other than 200 leaves the list as it was, apart
                                        // from the page-1 clear above, and shows a failure toast.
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
     * 数据加载
     *****************************/

        public void onLoadDataRefresh() {
                // A refresh while a load is running is dropped. Otherwise pageNum returns to 1, so
                // the response replaces the list.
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
                // Uses pageNum as it stands, so the caller decides whether this reloads page 1 or
                // fetches a later page.
                requestPlanListDataApi();
        }

        private void updateListViews() {
                if (listPlan.size() > 0) {
                        hideEmptyView();
                } else {
                        showEmptyView();
                }
                commonAdapter.notifyDataSetChanged();
        }

        @Override
        public void onActivityResult(int req, int res, Intent data) {
                super.onActivityResult(req, res, data);
                // Only RESULT_OK reloads, and it goes straight to page 1 without the loading check
                // or dialog of onLoadDataRefresh.
                if (res == Activity.RESULT_OK) {
                        pageNum = 1;
                        onLoadData();
                }
        }

}
