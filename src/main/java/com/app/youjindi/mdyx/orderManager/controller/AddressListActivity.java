/*
 * Lists the user's shipping addresses and lets the user add, edit or delete them, or pick one when
 * opened with TypeFrom 2. initView sets up the header button and the list adapter, then loads the
 * list; the list reply refills listAddress, switches the empty view and refreshes the adapter.
 * Adding and editing open AddressEditActivity for a result, and any RESULT_OK return reloads the
 * list. A delete posts the id and, on status 1, asks for the list again, so the dialog shown at
 * its start stays up until the list reply closes it. In pick mode, tapping a row returns that
 * address in the AddressBean extra.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.orderManager.model.AddressListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseActionMd.StatusMessage;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收货地址列表
 */

@ContentView(R.layout.activity_view_list)
public class AddressListActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rvAddress_list;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    //列表
    private CommonAdapter commonAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<AddressListModel.DataDTO> listAddress = new ArrayList<>();

    /**
     * Replaced by the TypeFrom extra, which gives 0 if it is missing. Only 2 enables picking and
     * blocks deletion.
     */
    private int typeFrom = 1;                   //1=添加编辑   2=选择地址

    @Override
    public void initView(String tittle) {
        super.initView("地址管理");
        // The right side of the header shows a text button instead of the icon.
        iv_top_right.setVisibility(View.GONE);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText("添加地址");
        tvEmpty_bg.setText("您还没有添加收货地址哟~");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Opens the editor in new mode. REQUESTCODE_Address_Edit is shared with editing, and
                // onActivityResult reloads on any RESULT_OK.
                Intent intent = new Intent(mContext, AddressEditActivity.class);
                intent.putExtra("TypeFrom", 1) ;
                // Opens the editor in new mode with TypeFrom 1.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Address_Edit);
            }
        });

        initAddressListView();

        onLoadData();
    }

    private void initAddressListView() {
        commonAdapter = new CommonAdapter<AddressListModel.DataDTO>(mContext, R.layout.item_address_list, listAddress) {
            @Override
            public void convert(final BaseViewHolder holder, final int position) {

                // The header block inside the row layout is shown on the first row only.
                if (position == 0)holder.setVisibility(R.id.llAddress_top, View.VISIBLE);
                else holder.setVisibility(R.id.llAddress_top, View.GONE);

                AddressListModel.DataDTO itemBean = listAddress.get(position);

                holder.setTitleText(R.id.tvAddress_name, itemBean.getNickname());
                holder.setTitleText(R.id.tvAddress_tel, itemBean.getPhone());
                // The full address joins province, city, district and detail with no separators,
                // the same way the editor builds its area label.
                holder.setTitleText(R.id.tvAddress_address, itemBean.getProvince()+itemBean.getCity()+itemBean.getTown()+itemBean.getAddress());

                if (itemBean.getIsDefault() == 1){
                    holder.setVisibility(R.id.llAddress_default, View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same
                    // layout.
                    holder.setVisibility(R.id.llAddress_default, View.INVISIBLE);
                }


                holder.setOnClickListener(R.id.llAddress_edit, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Edit mode is TypeFrom 2, and the row's model is passed as a serializable
                        // extra that the editor reads back in initData.
                        Intent intent = new Intent(mContext, AddressEditActivity.class);
                        intent.putExtra("TypeFrom", 2) ;
                        intent.putExtra("AddressBean", itemBean);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Address_Edit);
                    }
                });
                holder.setOnClickListener(R.id.llAddress_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // In pick mode, deletion is refused with a notice. Otherwise the delete is
                        // sent at once, with no confirmation step.
                        if (typeFrom == 2){
                            showOneDialog("选择收货地址时不可进行删除操作");
                        }else{
                            //删除地址
                            requestDeleteAddressUrl(""+itemBean.getId());
                        }
                    }
                });

            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAddress_list.setLayoutManager(linearLayoutManager);
        rvAddress_list.setAdapter(commonAdapter);
        // The first notify runs on the still-empty list; rows appear after the list reply.
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // In any mode other than 2, tapping a row does nothing; editing works only through
                // the edit button.
                if (typeFrom == 2){
                    Intent intent =new Intent();
                    intent.putExtra("AddressBean", listAddress.get(position));
                    //设置返回数据
                    setResult(RESULT_OK,intent);
                    //关闭Activity
                    finish();
                }
            }
        });

    }

    // 请求api接口
    private void requestAddressListDataApi() {
        // Shows no dialog itself; onLoadData or the delete flow has already opened one, and
        // getAddressListInfo closes it.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADDRESS_LIST, true);
    }
    private void requestDeleteAddressUrl(String addressId) {
        // This dialog is not closed on success, because the reload that follows closes it.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", addressId);         //地址id
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADDRESS_DELETE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult getResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_ADDRESS_LIST:
                // Both requests are POSTs built from the shared requestParams set just before
                // request.
                action.requestPostHttpData(getResult, requestParams, CommonUrl.getUserAddressListByUserId);
                break;

            case CommonCode.REQUEST_ADDRESS_DELETE:
                action.requestPostHttpData(getResult, requestParams, CommonUrl.deletAddressUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object getResult) {
        switch (requestCode) {
            case CommonCode.REQUEST_ADDRESS_LIST:
                getAddressListInfo(getResult.toString());
                break;
            case CommonCode.REQUEST_ADDRESS_DELETE:
                getDeleteInforDataToBean(getResult.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object getResult) {
        // Every request code gets the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 数据组装处理
    // 获取列表数据
    public void getAddressListInfo(String resultInfo) {
        // The dialog is closed first, which also ends the dialog left open by a successful delete.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AddressListModel addressList = JsonMananger.jsonToBean(resultInfo, AddressListModel.class);
                if (addressList != null) {
                    // A status other than 1 leaves the list and views unchanged and shows no
                    // toast.
                    if (addressList.getStatus() == 1) {
                        listAddress.clear();
                        // The list is replaced completely rather than merged, so deleted entries
                        // disappear on reload.
                        for (AddressListModel.DataDTO itemBean : addressList.getData()) {
                            listAddress.add(itemBean);
                        }
                        // For example, zero addresses shows the empty message and hides the list;
                        // one or more does the reverse.
                        if (listAddress.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            rvAddress_list.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            rvAddress_list.setVisibility(View.INVISIBLE);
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
    /**
     * Handles a delete reply. Status 1 reloads the list and keeps the dialog open for that
     * request; every other outcome closes the dialog and shows a toast. This reply is parsed as
     * StatusMessage, so its text comes from getMessage.
     */
    public void getDeleteInforDataToBean(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage deleteBean = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (deleteBean != null) {
                    if (deleteBean.getStatus() == 1) {
                        requestAddressListDataApi();
                    }else{
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(deleteBean.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //加载数据
    private void onLoadData() {
        // The dialog opens here and closes when the list reply is handled.
        dialog.show();
        requestAddressListDataApi();
    }

    @Override
    public void onResume() {
        // Resuming does not reload the list; refreshes come from onActivityResult and from
        // deletes.
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the list, for example after AddressEditActivity
        // finishes on status 1; a plain back press returns no OK and skips the reload.
        if (resultCode == RESULT_OK){
            onLoadData();
        }
    }
}
