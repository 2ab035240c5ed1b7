/*
 * Lists the family members stored for the logged-in user and leads to adding, editing, weighing,
 * or viewing a member's health report. The list is loaded with REQUESTMEMBERLIST from initView,
 * again on each onResume, and on any RESULT_OK result. Each response replaces listMember, switches
 * between the list and an empty placeholder, and refreshes the adapter. onLoadDataRefresh shows a
 * progress dialog before each load, and getMemberListDataToBean dismisses it when the response
 * arrives. Opening a member's report first saves that member's sex, age and height to preferences.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.BoothHealthCallActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.report.MemberHealthReportActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.scaleManager.model.MemberListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseModel.MlmmUserModel;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_family_member)
public class FamilyMemberActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    /**
     * Members shown by the adapter, swapped out in full on each successful load. Row listeners
     * look members up by the position captured when the row was bound.
     */
    private List<MemberListModel.DataDTO> listMember = new ArrayList<>();
    private CommonAdapter commonAdapter;
    @ViewInject(R.id.tvFamilyM_add)
    private TextView tvFamilyM_add;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private String title = "";
    /**
     * This field hides the requestParams inherited from the base activity, so the JSON built in
     * requestMemberListDataApi and read in doInBackground is this one.
     */
    private String requestParams = "";

    @Override
    public void initView(String tittle) {
        super.initView("家庭成员");
        // Text for the empty placeholder, shown when the loaded list has no members.
        tvEmpty_bg.setText("尚未添加成员哟");

        initMemberListView();
        onLoadDataRefresh();
        initViewListener();
    }


    private void initViewListener() {
        // Views that use this activity as their click listener. Adding a view here sends its
        // clicks through onClick.
        View[] view = {tvFamilyM_add};
        for (int i = 0, length = view.length; i < length; i++) {
            view[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {
            case R.id.tvFamilyM_add:
                Intent intent = new Intent(mContext, FamilyMemberAddActivity.class);
                // MEMBERTYPE "2" with ISEDIT false opens the form for a new member. The edit path
                // sends the same type with ISEDIT true and the member id.
                intent.putExtra("MEMBERTYPE", "2");
                intent.putExtra("ISEDIT", false);
                startActivity(intent);
                break;
        }
    }

    private void initMemberListView() {
        commonAdapter = new CommonAdapter<MemberListModel.DataDTO>(mContext, R.layout.item_member_list, listMember) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows llMemberL_top. Both branches are set because a recycled
                // holder keeps its previous visibility.
                if (position == 0) {
                    holder.setVisibility(R.id.llMemberL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llMemberL_top, View.GONE);
                }
                MemberListModel.DataDTO dto = listMember.get(position);
                holder.setTitleText(R.id.tvMemberL_name, dto.getNickname());
                // The view with id tvMemberL_delete opens the member form in edit mode for this
                // member, and nothing is removed here.
                holder.setOnClickListener(R.id.tvMemberL_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        MemberListModel.DataDTO dto = listMember.get(position);
                        Intent intent = new Intent(FamilyMemberActivity.this, FamilyMemberAddActivity.class);
                        intent.putExtra("ISEDIT", true);
                        intent.putExtra("MEMBERID", dto.getId());
                        intent.putExtra("MEMBERTYPE", "2");
                        startActivity(intent);
                    }
                });
                // Starts a measurement screen with this member's age, height, sex and id, plus
                // MEMBERCALL set to true.
                holder.setOnClickListener(R.id.tvMemberL_weight, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        MemberListModel.DataDTO model = listMember.get(position);
                        Intent intent = new Intent(mContext, BoothHealthCallActivity.class);
                        intent.putExtra("AGE", model.getAge());
                        intent.putExtra("HEIGHT", model.getHeight());
                        intent.putExtra("SEX", model.getSex());
                        intent.putExtra("MEMBERCALL", true);
                        intent.putExtra("userInfoId", model.getId());
                        startActivity(intent);
                    }
                });
                // Saves the member as the current user model first, so that model is stored before
                // the report screen starts.
                holder.setOnClickListener(R.id.llMemberL_name, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        MemberListModel.DataDTO model = listMember.get(position);
                        saveCurrentUserModel(model);
                        Intent intent = new Intent(mContext, MemberHealthReportActivity.class);
                        intent.putExtra("USERINFOID", model.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an MlmmUserModel from the member's text fields and stores it under "usermodel" and
     * "mlmmuser". Height is parsed as a float and rounded, so "170.6" becomes 171. Sex and age
     * must be integer strings, because Integer.parseInt throws NumberFormatException otherwise,
     * and that parsing sits outside the try. Exceptions during the save itself are caught and
     * ignored.
     */
    public void saveCurrentUserModel(MemberListModel.DataDTO info) {
        float height = Float.parseFloat(info.getHeight());// 身高
        MlmmUserModel mlmmUserModel = new MlmmUserModel(1, Integer.parseInt(info.getSex()), Integer.parseInt(info.getAge()), Math.round(height), 0, 0);
        CommonPreferences commonPreferences = new CommonPreferences(this);
        try {
            commonPreferences.saveMlmmUserModel(this, "usermodel", "mlmmuser", mlmmUserModel);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the stored user id as "userId", and the response lists that user's members.
     */
    public void requestMemberListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // REQUESTMEMBERLIST selects getUserInfoListByUserId in doInBackground and
        // getMemberListDataToBean in onSuccess.
        request(CommonCode.REQUESTMEMBERLIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUESTMEMBERLIST:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getUserInfoListByUserId);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUESTMEMBERLIST:
                getMemberListDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed load shows the network error toast and keeps the current list.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMemberListDataToBean(String resultInfo) {
        // Closes the dialog opened by onLoadDataRefresh before any parsing, so it closes whatever
        // the response holds.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MemberListModel model = JsonMananger.jsonToBean(resultInfo, MemberListModel.class);
                if (model != null) {
                    // A status other than 1 keeps the previous list and shows no toast.
                    if (model.getStatus() == 1) {
                        // The list is cleared before it is refilled, so repeated loads from
                        // onResume do not duplicate members.
                        listMember.clear();
                        for (MemberListModel.DataDTO info : model.getData()) {
                            listMember.add(info);
                        }
                        if (listMember.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the list's layout space while the placeholder is
                            // shown.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        commonAdapter.notifyDataSetChanged();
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


    private void updateListViews() {
        if (listMember.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog and starts a load, and getMemberListDataToBean dismisses the
     * dialog.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestMemberListDataApi();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground. Members added or edited in
        // FamilyMemberAddActivity, which is started without asking for a result, appear this way.
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returning activity reported RESULT_OK.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
