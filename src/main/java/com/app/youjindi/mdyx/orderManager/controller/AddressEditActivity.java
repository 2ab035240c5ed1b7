/*
 * Lets the user create a new shipping address or change an existing one, depending on the TypeFrom
 * extra, and posts the result to the server. initView sets up the default switch and click
 * listeners, fills the form from the AddressBean extra in edit mode, then builds the
 * province/city/district picker. On submit the fields are checked in order and an add or edit
 * request is queued; doInBackground maps each request code to its URL, and onSuccess sends every
 * reply to addAddressInforDataToBean, which closes the screen with RESULT_OK on status 1. The form
 * handlers and the request builders share the fields name, phone, address, nameP/nameC/nameA and
 * isDefault. Leaving with unsaved input goes through a confirmation dialog.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.orderManager.model.AddressListModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.SwitchButton;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加/编辑地址
 */

@ContentView(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Filled by xUtils view injection from the layout named in ContentView.
     */
    @ViewInject(R.id.etAddress_name)
    private EditText etAddress_name;
    @ViewInject(R.id.etAddress_phone)
    private EditText etAddress_phone;
    @ViewInject(R.id.etAddress_detail)
    private EditText etAddress_detail;
    @ViewInject(R.id.tvAddress_area)
    private TextView tvAddress_area;
    @ViewInject(R.id.switch_button)
    private SwitchButton switch_button;
    @ViewInject(R.id.tvAddress_submit)
    private TextView tvAddress_submit;

    /**
     * The address passed in from the list screen in edit mode; it is read once to fill the form,
     * and its id is kept in addressId for the edit and delete requests.
     */
    private AddressListModel.DataDTO addressBean;

    private InputMethodManager imm;

    /**
     * Replaced in initData by the TypeFrom extra, which gives 0 if the extra is missing. initData
     * and onClick treat only 1 as new, while isChanged treats both 0 and 1 as new.
     */
    private int typeAddress = 1;                //1=新建 2=编辑
    private String addressId;                   //地址id
    /**
     * In edit mode these hold the loaded values that isChanged compares against; onClick
     * overwrites them with the field text just before a submit.
     */
    private String name, phone, address;        //信息
    //地址数据
    private int  isDefault = 1;
    /**
     * Province, city and district names, taken from the picker or from the opened address. They
     * are sent as separate request fields and joined with no separator for the area label, so the
     * label always equals nameP+nameC+nameA.
     */
    private String nameP = "",nameC = "",nameA = "";

    /**
     * Built once in initAddressPicker and reused each time the area field is tapped.
     */
    private JDCityPicker cityPicker;

    @Override
    public void initView(String tittle) {
        // The passed title is ignored here, and initData replaces the header text in both modes.
        super.initView("添加地址");


        // The switch is set up before initData, so in edit mode the stored default state is
        // applied after the toggles done during setup.
        initSwitchButton();

        initViewListener();

        initData();

        initAddressPicker();
    }

    //加载数据
    private void initData() {
        // A missing extra yields 0, which takes the edit branch below.
        typeAddress = getIntent().getIntExtra("TypeFrom", 0);
        if (typeAddress == 1){
            //新建地址
            tv_top_center.setText("新建收货地址");

        }else{
            //编辑地址
            tv_top_center.setText("编辑收货地址");

            //获取地址信息
            addressBean = (AddressListModel.DataDTO) getIntent().getSerializableExtra("AddressBean");
            // Without an AddressBean extra the form stays empty and name, phone and address remain
            // null.
            if (addressBean != null){
                //初始化信息
                addressId = ""+addressBean.getId();
                name = addressBean.getNickname();
                phone = addressBean.getPhone();
                nameP = addressBean.getProvince();
                nameC = addressBean.getCity();
                nameA = addressBean.getTown();
                address = addressBean.getAddress();
                // The server value drives the switch below; 1 means default, any other value
                // leaves it unchecked.
                isDefault = addressBean.getIsDefault();

                etAddress_name.setText(name);
                etAddress_phone.setText(phone);
                tvAddress_area.setText(nameP+nameC+nameA);
                etAddress_detail.setText(address);

                //设置switch
                if (isDefault == 1){
                    switch_button.setChecked(true);
                }else{
                    switch_button.setChecked(false);
                }
            }
        }
    }

    private void initViewListener() {
        // Used in onClick to hide the keyboard before the area picker opens.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The back arrow is taken over from the base so that unsaved input is asked about first.
        View[] views = new View[]{tvAddress_area, tvAddress_submit, ll_top_left};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {
            case R.id.tvAddress_area:
                // The keyboard is closed first so it does not sit over the picker.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                //显示地址弹框
                cityPicker.showCityPicker();
                break;

            case R.id.tvAddress_submit:
                // Field text is copied into the shared fields because the request builders read
                // those fields, not the views.
                name = etAddress_name.getText().toString();
                phone = etAddress_phone.getText().toString();
                address = etAddress_detail.getText().toString();
                String areaS = tvAddress_area.getText().toString();

                // Checks run in the order name, phone, area, detail. The first failure shows its
                // toast, and the break skips the request.
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showAnimToast("请填写收货人姓名");
                    break;
                }

                //手机号码
                if(!CommonUtils.isTelPhoneNumber(phone)){
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                    break;
                }
                // The area label is filled only by the picker or from the opened address, so an
                // empty label means no region was chosen.
                if (TextUtils.isEmpty(areaS)){
                    ToastUtils.showAnimToast("请选择所在省市区");
                    break;
                }
                if (TextUtils.isEmpty(address)){
                    ToastUtils.showAnimToast("请填写详细地址");
                    break;
                }
                // Any mode other than 1 sends an edit request for addressId.
                if (typeAddress == 1){
                    //添加地址
                    requestAddAddressUrl();
                }else{
                    //编辑地址
                    requestEditAddressUrl();
                }
                break;

            case R.id.ll_top_left:
                // With unsaved input the user is asked before leaving; otherwise the screen closes
                // at once.
                if (isChanged()){
                    showTishiDialog(1);
                }else{
                    finish();
                }
                break;

            case R.id.tv_top_right:
                // Type 2 asks for confirmation before deleting the record with addressId.
                showTishiDialog(2);
                break;
        }
    }

    public void initAddressPicker(){
        cityPicker = new JDCityPicker();
        JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
        // PRO_CITY_DIS makes the picker offer three levels, so onSelected receives a province, a
        // city and a district.
        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);

        //初始化
        cityPicker.init(this);
        cityPicker.setConfig(jdCityConfig);
        // onSelected replaces all three names and the label together; onCancel leaves the earlier
        // choice unchanged.
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份、城市、区县
                nameP =  province.getName();
                nameC =  city.getName();
                nameA =  district.getName();

                tvAddress_area.setText(nameP+nameC+nameA);
            }

            @Override
            public void onCancel() {
                //点击取消执行方法

            }
        });
    }

    /**
     * Sets up the default-address switch. Its listener maps checked to isDefault 1 and unchecked
     * to 0, which the add and edit requests send as "1" or "0".
     */
    private void initSwitchButton() {
        switch_button.setChecked(true);
        switch_button.toggle();
        switch_button.toggle(true);
        switch_button.setShadowEffect(true);
        switch_button.setEnabled(true);
        switch_button.setEnableEffect(true);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch_button.setChecked(isChecked);
                if (isChecked){
                    isDefault = 1;
                }else{
                    isDefault = 0;
                }
            }
        });
    }

    /**
     * 判断信息有没有更改数据
     * */
    private String edit_name, edit_phone,edit_area, edit_address;
    /**
     * Decides whether leaving needs confirmation. In new mode (0 or 1), any non-empty field counts
     * as a change. In edit mode, each field is compared with the loaded values; for example,
     * changing only the phone returns true. The default switch is not part of the check. The edit_
     * fields only cache the current text.
     */
    private boolean isChanged(){
        edit_name = etAddress_name.getText().toString();
        edit_phone = etAddress_phone.getText().toString();
        edit_area = tvAddress_area.getText().toString();
        edit_address = etAddress_detail.getText().toString();

        if (typeAddress == 0 || typeAddress == 1){
            if (!edit_name.equals("")||
                    !edit_phone.equals("")||
                    !edit_area.equals("")||
                    !edit_address.equals("")){
                return true;
            }
        }else{
            if (!name.equals(edit_name)||
                    !phone.equals(edit_phone)||
                    !(nameP+nameC+nameA).equals(edit_area)||
                    !address.equals(edit_address)){
                return true;
            }
        }
        return false;
    }

    /**
     * 提示信息弹框
     * */
    private SelfTwoButtonDialog selfDialog;
    /**
     * One dialog instance is reused for both prompts, and each call replaces its message and both
     * button listeners. Type 1 warns about unsaved input: the yes button keeps editing and the no
     * button closes the screen. Type 2 confirms deletion: the no button sends the delete request.
     * Any other type does nothing.
     */
    private void showTishiDialog(int type) {
        //对话框
        if (selfDialog == null) {
            selfDialog = new SelfTwoButtonDialog(this);
        }
        if (type == 1){
            selfDialog.setMessage("地址信息尚未保存，是否要继续填写地址信息？");
            selfDialog.setYesOnclickListener("继续", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("残忍退出", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                    finish();
                }
            });
            selfDialog.show();
        }else if (type == 2){
            selfDialog.setMessage("确定删除地址信息？");
            selfDialog.setYesOnclickListener("取消", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("删除", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();

                    //删除地址
                    requestDeleteAddressUrl();
                }
            });
            selfDialog.show();
        }
    }

    /* 请求api接口 */
    private void requestAddAddressUrl() {
        // The add, edit and delete request codes must match the cases in doInBackground and onSuccess.
        // Street is always sent empty; the detail field carries the whole line.
        dialog.show();
        // Only the add request carries userId; edit and delete identify the record by id alone.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        params.put("nickname", name);                       //昵称
        params.put("phone", phone);                         //手机号
        params.put("province", nameP);                      //省份
        params.put("city", nameC);                          //城市
        params.put("town", nameA);                          //区县
        params.put("street", "");                           //街道地址
        params.put("address", address);                     //详细地址
        // The flag is sent as the string "0" or "1", taken from the switch or from the opened
        // address.
        params.put("isDefault", "" + isDefault);            //是否默认地址 0-否 1-是
        // requestParams is a shared base field that doInBackground reads later, so it must be set
        // before request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADDRESS_ADD, true);
    }
    private void requestEditAddressUrl() {
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        // The edit identifies the record by addressId and otherwise sends the same fields as the
        // add request.
        params.put("id", addressId);                        //地址id
        params.put("nickname", name);                       //昵称
        params.put("phone", phone);                         //手机号
        params.put("province", nameP);                      //省份
        params.put("city", nameC);                          //城市
        params.put("town", nameA);                          //区县
        params.put("street", "");                           //街道地址
        params.put("address", address);                     //详细地址
        params.put("isDefault", "" + isDefault);            //是否默认地址 0-否 1-是
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADDRESS_EDIT, true);
    }
    /**
     * Sends only the id. The dialog shown here is closed by addAddressInforDataToBean when the
     * reply arrives.
     */
    private void requestDeleteAddressUrl() {
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", addressId);                        //地址id
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADDRESS_DELETE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult getResult) throws HttpException {
        // Runs the POST for the code passed to request, using requestParams as the builder last
        // set them. Codes other than these three send nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_ADDRESS_ADD:
                action.requestPostHttpData(getResult, requestParams, CommonUrl.addUserAddress);
                break;
            case CommonCode.REQUEST_ADDRESS_EDIT:
                action.requestPostHttpData(getResult, requestParams, CommonUrl.editUserAddress);
                break;
            case CommonCode.REQUEST_ADDRESS_DELETE:
                action.requestPostHttpData(getResult, requestParams, CommonUrl.deletAddressUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object getResult) {
        // All three replies are handled the same way: a success message, then the screen closes
        // with RESULT_OK.
        switch (requestCode) {
            case CommonCode.REQUEST_ADDRESS_ADD:
                addAddressInforDataToBean(getResult.toString(), CommonCode.REQUEST_ADDRESS_ADD);
                break;
            case CommonCode.REQUEST_ADDRESS_EDIT:
                addAddressInforDataToBean(getResult.toString(), CommonCode.REQUEST_ADDRESS_EDIT);
                break;
            case CommonCode.REQUEST_ADDRESS_DELETE:
                addAddressInforDataToBean(getResult.toString(), CommonCode.REQUEST_ADDRESS_DELETE);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object getResult) {
        // Every request code gets the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /* 数据组装处理 */
    public void addAddressInforDataToBean(String resultInfo, int type) {
        // The loading dialog is closed before the reply is parsed, so it closes on every outcome
        // below.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel addAddBean = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (addAddBean != null) {
                    // Status 1 means success. The server message is shown whether the request
                    // succeeded or failed.
                    if (addAddBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(addAddBean.getMsg());

                        //关闭当前页面
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(addAddBean.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException thrown while parsing the reply is reported as an unusual-request
            // toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; this screen starts no activities for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
