/*
 * Builds the personal-center tab: a header with the stored nickname, the referral code and a QR
 * code, plus a four-column grid of menu entries that open other screens by their title. initView
 * fills the header, builds the grid through getUserRoleType and initPartViews, then wires the
 * header clicks. onResume refreshes the nickname each time the fragment comes back. Opening
 * CustomerDetailsActivity first needs a stored beauty user id; when none is stored,
 * requestUserIDByPhoneUrl fills the inherited requestMap and calls request, which runs
 * doInBackground off the main thread and passes the reply through onSuccess to
 * getUserIDInfoBeanData.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.mainManager.model.UserInformationModel;
import com.app.youjindi.mdyx.mineManager.beautyController.CustomerDetailsActivity;
import com.app.youjindi.mdyx.mineManager.controller.DialogShareBottom;
import com.app.youjindi.mdyx.mineManager.controller.MdMineStudyListActivity;
import com.app.youjindi.mdyx.mineManager.controller.PersonHealthReportActivity;
import com.app.youjindi.mdyx.mineManager.controller.PersonInfoActivity;
import com.app.youjindi.mdyx.mineManager.controller.ProfitsActivity;
import com.app.youjindi.mdyx.mineManager.controller.SettingActivity;
import com.app.youjindi.mdyx.mineManager.controller.WorkbenchActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderActivity;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.MyRecyclerView;
import com.norridor.huibase.util.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles only the header views as their OnClickListener; grid taps go through the adapter's own
 * item listener instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.tvTopM_right)
    private TextView tvTopM_right;

    @ViewInject(R.id.ivMine_head)
    private ImageView ivMine_head;
    @ViewInject(R.id.ivMine_code)
    private ImageView ivMine_code;
    @ViewInject(R.id.tvMine_name)
    private TextView tvMine_name;
    @ViewInject(R.id.tvMine_invite)
    private TextView tvMine_invite;

    @ViewInject(R.id.rvMine_type)
    private MyRecyclerView rvMine_type;
    //适配器
    private CommonAdapter adapterPart;
    /**
     * Titles shown in the grid. The adapter pairs position i with imgPart2[i], so this list must
     * never hold more entries than imgPart2, or binding throws ArrayIndexOutOfBoundsException.
     */
    private List<String> listPart = new ArrayList<>();
    //配件
    private String[] tittlePart1 = {
            "购物订单",
            "我的活动",
            "健康档案",
            "个人信息",
            "我的预约",
            "我的积分",
            "联系客服",
            "设置中心"
    };
    private int[] imgPart1 = {   //图片
            R.drawable.mine_order_buy,
            R.drawable.mine_order_act,
            R.drawable.mine_archive,
            R.drawable.mine_personal,
            R.drawable.mine_personal,
            R.drawable.mine_integral,
            R.drawable.mine_service,
            R.drawable.mine_set
    };

    private String[] tittlePart2 = {
            "我的课程",
            "课程订单",
            "个人信息",
            "设置中心"
    };

    /**
     * Icons matched to tittlePart2 by index, so the two arrays must keep the same length and
     * order.
     */
    private int[] imgPart2 = {   //图片
            R.mipmap.usestudy,
            R.mipmap.userorder,
            R.mipmap.usermsg,
            R.mipmap.useset
    };


    /**
     * Created on the first share tap and reused for every later one.
     */
    private DialogShareBottom shareDialog;
    private String userRoleId = "1";

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("个人中心");
        tvTopM_right.setText("分享");
        tvTopM_right.setVisibility(View.INVISIBLE);

        // Shows the stored referral code; tapping the label copies this same text in onClick.
        tvMine_invite.setText(commonPreferences.getReferalCodeInfo());

        // Builds the grid here, so it is filled on first display; onResume only updates the name.
        getUserRoleType();

        //点击事件处理
        initViewListener();

    }

    /**
     * Reads the stored user type into userRoleId, then rebuilds listPart from tittlePart2 alone.
     * The list is cleared first so a repeated call does not duplicate titles, and a fresh adapter
     * is created each time.
     */
    private void getUserRoleType() {
        userRoleId = commonPreferences.getUserType();
        listPart.clear();
        for (String tittle : tittlePart2) {
            listPart.add(tittle);
        }
        initPartViews();
    }

    /**
     * 点击事件处理
     */
    private void initViewListener() {
        // Only these four views are wired here; grid items get their listener in initPartViews.
        View[] views = {tvTopM_right, ivMine_head, tvMine_name, tvMine_invite};
        for (View v : views) {
            v.setOnClickListener(this);
        }
        //生成二维码
        showQRCodeImage("https://www.pgyer.com/APP_SHORTCUT");
    }

    //点击事件处理
    @Override
    public void onClick(View view) {
        // Every header tap returns early when MlmmApp.isCanClick() is false.
        if (!MlmmApp.isCanClick())
            return;
        switch (view.getId()) {
            case R.id.tvTopM_right:  //分享
                showShareDialog();
                break;
            // The avatar and the name both open PersonInfoActivity, as the grid's personal-info
            // entry does.
            case R.id.ivMine_head:
                jumpToPersonalActivity();
                break;
            case R.id.tvMine_name:
                jumpToPersonalActivity();
                break;
            case R.id.tvMine_invite:
                CommonUtils.copyContentToClipboard(tvMine_invite.getText().toString(), mContext);
                break;
        }
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(mActivity);
        }
        shareDialog.showDialogView(2, "");

    }

    //生成二维码
    private void showQRCodeImage(String inviteUrl) {
        // The bitmap is built on the calling thread, because createQRCodeBitmap returns it
        // directly.
        ivMine_code.setImageBitmap(CommonUtils.createQRCodeBitmap(inviteUrl));
    }

    //跳转个人信息
    public void jumpToPersonalActivity() {
        Intent intent = new Intent(mContext, PersonInfoActivity.class);
        startActivity(intent);
    }

    //配件
    private void initPartViews() {
        // convert reads listPart and imgPart2 directly by position, so both must be filled before
        // the RecyclerView binds rows.
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listPart) {
            @Override
            public void convert(BaseViewHolder helper, int position) {
                // The icon comes from imgPart2 at the same position as the title, which is why the
                // two arrays must line up.
                helper.setImageResource(R.id.ivMineType_img, imgPart2[position]);
                helper.setTitleText(R.id.tvMineType_tittle, listPart.get(position).toString());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Dispatch goes by title text, not position. A title with no matching case does
                // nothing when tapped, and renaming a title in tittlePart2 without changing its
                // case label makes that entry do nothing.
                String tittle = listPart.get(position).toString();
                switch (tittle) {
                    case "购物订单":   //购物订单
                        Intent intent = new Intent(mContext, OrderActivity.class);
                        startActivity(intent);
                        break;
                    case "健康档案":   //健康档案
                        Intent intent1 = new Intent(mContext, PersonHealthReportActivity.class);
                        startActivity(intent1);
                        break;
                    case "个人信息":   //个人信息
                        jumpToPersonalActivity();
                        break;
                    case "我的积分":   //我的积分
                        Intent intent2 = new Intent(mContext, ProfitsActivity.class);
                        startActivity(intent2);
                        break;

                    case "工作台":     //工作台
                        Intent intent3 = new Intent(mContext, WorkbenchActivity.class);
                        startActivity(intent3);
                        break;

                    case "联系客服":    //联系客服
                        showCustomerService();
                    case "美丽密码":    //美丽密码
                        // An empty stored id means no lookup has succeeded yet, so the id is
                        // fetched first and getUserIDInfoBeanData decides what opens. Otherwise
                        // the details screen opens at once.
                        if (commonPreferences.getBeautyUserId().equals("")) {
                            requestUserIDByPhoneUrl();
                        } else {
                            Intent intentBeauty = new Intent(mContext, CustomerDetailsActivity.class);
                            startActivity(intentBeauty);
                        }
                        break;

                    case "设置中心":    //设置中心
                        Intent intent4 = new Intent(mContext, SettingActivity.class);
                        // Started for a result with REQUESTCODE_Setting.
                        startActivityForResult(intent4, CommonCode.REQUESTCODE_Setting);
                        break;



                    // 我的课程
                    case "我的课程":
                        Intent intent9 = new Intent(mContext, MdMineStudyListActivity.class);
                        startActivity(intent9);
                        break;

                }
            }
        });
        // Four columns flowing vertically; the four current titles fill exactly one row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMine_type.setLayoutManager(layoutManager);
        rvMine_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }


    public void showCustomerService() {
        // When CALL_PHONE is not yet granted, this only asks for it with request code 1 and places
        // no call. The grant result is delivered to the host activity, not handled in this method.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            callShop();
        }
    }

    private void callShop() {
        // Dials MlmmApp.servicePhoneNo; reached from showCustomerService only when CALL_PHONE is
        // already granted.
        PhoneUtils.makePhoneCall(getActivity(), MlmmApp.servicePhoneNo);
    }

    // 通过手机号码获取获取用户id
    public void requestUserIDByPhoneUrl() {
        // Sends the login name as the Phone field, wrapped as JSON under the data key of the
        // inherited requestMap. requestMap must be set before request() is called, because
        // doInBackground reads it later on a worker thread.
        Map<String, String> requestParamsMap = new HashMap<>();
        requestParamsMap.put("Phone", commonPreferences.getUserLoginName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestParamsMap));
        request(CommonCode.REQUEST_USER_INFORMATION, true);
    }

    /**
     * 子线程中执行
     * 网络请求的逻辑
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only REQUEST_USER_INFORMATION is handled here; any other code sends nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_USER_INFORMATION:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetUserIDByPhoneUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_USER_INFORMATION:
                getUserIDInfoBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    /**
     * Only a reply with status 1 and at least one record saves ids, taken from the first record;
     * extra records are ignored. The stored id is then checked again. For example, status 0 or an
     * empty list leaves the id empty and shows the not-registered dialog, while a saved id opens
     * CustomerDetailsActivity. An empty or null reply does neither.
     */
    private void getUserIDInfoBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                UserInformationModel information = JsonMananger.jsonToBean(resultInfo, UserInformationModel.class);
                if (information != null) {

                    if (information.getStatus() == 1 && information.getData().size() > 0) {
                        UserInformationModel.DataBean dataBean = information.getData().get(0);
                        commonPreferences.saveBeautyUserId(dataBean.getF_UserId());
                        commonPreferences.saveBeautyShopId(dataBean.getShopID());
                    }

                    if (commonPreferences.getBeautyUserId().equals("")) {
                        showOneDialog("您未在美丽密码平台中注册会员,请联系平台管理员进行新增会员到美丽密码!");
                    } else {
                        Intent intentBeauty = new Intent(mContext, CustomerDetailsActivity.class);
                        startActivity(intentBeauty);
                    }

                }
            }
        } catch (HttpException e) {
            // A parse failure in jsonToBean arrives as HttpException and shows a generic error
            // toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a changed stored nickname shows when the fragment
        // returns; an empty or missing name falls back to a fixed default.
        String name = commonPreferences.getUserNickName();
        if (TextUtils.isEmpty(name)) {
            name = "康源医学";
        }
        tvMine_name.setText(name);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
