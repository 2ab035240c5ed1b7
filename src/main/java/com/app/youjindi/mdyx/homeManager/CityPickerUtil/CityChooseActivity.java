/*
 * Lets the user pick a province, then a city, then (unless ChooseType is 1) a district from a
 * nested area list, or take the current located place in one tap. The list comes from the shared
 * CommonCode cache. When that cache is empty, a network request is made, and its parsed result
 * fills the cache and builds the indexed adapter. Each item click advances typeChoose, rebuilds
 * listName from the level above and refreshes the adapter. choosePCAend closes the screen either
 * by saving the names to preferences (ChooseType 1) or by returning them as intent extras. One
 * dialog serves both the list load and the location lookup, and two flags decide which finishing
 * step may dismiss it.
 */
package com.app.youjindi.mdyx.homeManager.CityPickerUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.CityPickerUtil.Bean.UserEntity;
import com.app.youjindi.mdyx.homeManager.CityPickerUtil.adapter.ContactAdapter;
import com.app.youjindi.mdyx.homeManager.model.CityListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.llCityC_choose)
    private LinearLayout llCityC_choose;
    @ViewInject(R.id.indexable_city_choose)
    private IndexableLayout indexableLayout;
    private ContactAdapter mAdapter;

    @ViewInject(R.id.llCityC_location)
    private LinearLayout llCityC_location;
    @ViewInject(R.id.tvCityC_location)
    private TextView tvCityC_location;

    @ViewInject(R.id.llCityC_province)
    private LinearLayout llCityC_province;
    @ViewInject(R.id.tvCityC_province)
    private TextView tvCityC_province;

    @ViewInject(R.id.llCityC_city)
    private LinearLayout llCityC_city;
    @ViewInject(R.id.tvCityC_city)
    private TextView tvCityC_city;

    @ViewInject(R.id.llCityC_area)
    private LinearLayout llCityC_area;
    @ViewInject(R.id.tvCityC_area)
    private TextView tvCityC_area;

    /**
     * Level currently listed: 1 province, 2 city, 3 district; initAdapter resets it to 1.
     */
    private int typeChoose = 1;
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    /**
     * Full province tree; listCity and listArea hold the children of the selected province and
     * city and are refilled in getNameListData.
     */
    private List<CityListModel.DataBean> listProvince = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean> listCity = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean.QuListBean> listArea = new ArrayList<>();
    /**
     * Names for the level on screen; initData turns them into adapter entries.
     */
    private List<String> listName = new ArrayList<>();
    /**
     * Each flag is true while its operation runs, so the shared dialog is only dismissed once the
     * other one is not still running.
     */
    private boolean isLoadingArea = false;
    private boolean isLocation = false;
    /**
     * Read from the "ChooseType" extra (0 when absent). With 1, selection stops at the city and
     * the result goes to preferences; any other value adds the district level and returns the
     * names as extras.
     */
    private int chooseType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("城市选择");
        chooseType = getIntent().getIntExtra("ChooseType", 0);

        initGPS();

        // A filled cache is reused without a request; the assignment shares the same list object
        // with CommonCode.
        if (CommonCode.getInstance().listProvince.size() > 0) {
            listProvince = CommonCode.getInstance().listProvince;
            llCityC_choose.setVisibility(View.VISIBLE);
            initAdapter();
        } else {
            requestAreaListDataApi();
        }

        tvCityC_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row holding this text is only made visible in the location success callback,
                // after this cached location has been set.
                AMapLocation aMapLocation = CommonCode.getInstance().aMapLocation;
                // Mode 1 returns no data and saves the names instead; other modes put the three
                // names into the result intent.
                if (chooseType == 1) {
                    commonPreferences.saveMapLocationNames(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ProvinceName", aMapLocation.getProvince());
                    intent.putExtra("CityName", aMapLocation.getCity());
                    intent.putExtra("AreaName", aMapLocation.getDistrict());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Called once the province list exists, from the cache or after a successful response; it
     * builds a fresh adapter and click listener and restarts selection at the province level.
     */
    public void initAdapter() {
        mAdapter = new ContactAdapter(this);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                if (originalPosition >= 0) {
                    if (!TextUtils.isEmpty(entity.getNick())) {
                        String chooseName = entity.getNick();
                        // Example: a province click shows its label, moves to level 2 and lists
                        // that province's cities; a later city click either ends (mode 1) or moves
                        // on to districts.
                        if (typeChoose == 1) {
                            tvCityC_province.setText(chooseName);
                            llCityC_province.setVisibility(View.VISIBLE);
                            typeChoose = 2;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 2) {
                            tvCityC_city.setText(chooseName);
                            llCityC_city.setVisibility(View.VISIBLE);
                            // In mode 1 the city is the last level, so the district label is
                            // passed on as it stands.
                            if (chooseType == 1) {
                                choosePCAend();
                            } else {
                                typeChoose = 3;
                                getNameListData();
                                showChooseAdapter();
                            }
                        } else if (typeChoose == 3) {
                            tvCityC_area.setText(chooseName);
                            llCityC_area.setVisibility(View.VISIBLE);
                            choosePCAend();
                        }
                    }
                }
            }
        });

        // Hide labels left from any earlier selection before listing provinces again.
        llCityC_province.setVisibility(View.GONE);
        llCityC_city.setVisibility(View.GONE);
        llCityC_area.setVisibility(View.GONE);
        typeChoose = 1;
        getNameListData();
        showChooseAdapter();
    }

    /**
     * Names are read back from the three labels, not from the lists, so each label must be set
     * before this runs.
     */
    private void choosePCAend() {
        if (chooseType == 1) {
            commonPreferences.saveMapLocationNames(tvCityC_province.getText().toString(), tvCityC_city.getText().toString(), tvCityC_area.getText().toString());
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ProvinceName", tvCityC_province.getText().toString());
            intent.putExtra("CityName", tvCityC_city.getText().toString());
            intent.putExtra("AreaName", tvCityC_area.getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Children are found by name equality. If several entries share the selected name, the
     * children of all of them are added. Level 3 searches listCity, so level 2 must already have
     * been built for the same province.
     */
    private void getNameListData() {
        listName.clear();
        if (typeChoose == 1) {
            for (CityListModel.DataBean model : listProvince) {
                listName.add(model.getShengName());
            }
        } else if (typeChoose == 2) {
            listCity.clear();
            String provinceName = tvCityC_province.getText().toString();
            for (CityListModel.DataBean model : listProvince) {
                if (model.getShengName().equals(provinceName)) {
                    listCity.addAll(model.getShiList());
                    for (CityListModel.DataBean.ShiListBean cityModel : listCity) {
                        listName.add(cityModel.getShiName());
                    }
                }
            }
        } else if (typeChoose == 3) {
            listArea.clear();
            String cityName = tvCityC_city.getText().toString();
            for (CityListModel.DataBean.ShiListBean model : listCity) {
                if (model.getShiName().equals(cityName)) {
                    listArea.addAll(model.getQuList());
                    for (CityListModel.DataBean.ShiListBean.QuListBean aModel : listArea) {
                        listName.add(aModel.getQuName());
                    }
                }
            }
        }
    }

    private void showChooseAdapter() {
        // An empty level ends the selection at once. For example, a province with no cities clears
        // the city and district labels and returns only the province name.
        if (listName.size() == 0) {
            if (typeChoose == 3) {
                tvCityC_area.setText("");
            } else if (typeChoose == 2) {
                tvCityC_city.setText("");
                tvCityC_area.setText("");
            }
            choosePCAend();
        } else {
            // The adapter list is rebuilt from listName for the new level, replacing the previous
            // level's entries.
            mAdapter.setDatas(initData());
            indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        }
    }

    private List<UserEntity> initData() {
        List<UserEntity> mDatas = new ArrayList<>();
        for (int i = 0; i < listName.size(); i++) {
            mDatas.add(new UserEntity(listName.get(i), listName.get(i)));
        }
        return mDatas;
    }

    /*** ------------------------------------ 网络请求 ------------------------------------ ***/

    /**
     * 地址库请求
     */
    public void requestAreaListDataApi() {
        // Cleared again in getAreaListToData on success and in onFailure, so the location finish
        // knows whether the dialog is still needed.
        isLoadingArea = true;
        requestMap = new HashMap<>();
        // REQUEST_CITY_LIST routes this request to doInBackground and onSuccess below.
        request(CommonCode.REQUEST_CITY_LIST, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        if (code == CommonCode.REQUEST_CITY_LIST) {
            // Sent with the empty requestMap made in requestAreaListDataApi.
            action.requestAddressData(asyncResult, requestMap, CommonUrl.requestGetAreaListUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        if (code == CommonCode.REQUEST_CITY_LIST) {
            getAreaListToData(result.toString());
        }
    }

    @Override
    public void onFailure(int code, int errorCode, Object result) {
        // The area list is no longer loading, so a later location finish may close the dialog.
        isLoadingArea = false;
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getAreaListToData(String result) {
        // Close the dialog only if no location lookup is still running.
        isLoadingArea = false;
        if (dialog.isShowing() && !isLocation) {
            dialog.dismiss();
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                CityListModel model = JsonMananger.jsonToBean(result, CityListModel.class);
                // Only status 1 replaces the lists; any other status leaves the screen and cache
                // as they were.
                if (model != null && model.getStatus() == 1) {
                    listProvince.clear();
                    for (CityListModel.DataBean provinceModel : model.getData()) {
                        listProvince.add(provinceModel);
                    }
                    // An empty result hides the picker and leaves the cache empty, so the next
                    // opening requests the list again.
                    if (listProvince.size() > 0) {
                        CommonCode.getInstance().listProvince = listProvince;
                        llCityC_choose.setVisibility(View.VISIBLE);
                        initAdapter();
                    } else {
                        llCityC_choose.setVisibility(View.GONE);
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    /**
     * 获取当前定位的城市
     */
    public void getLocationCity() {
        // Set before the dialog is shown so that getAreaListToData keeps it open until the lookup
        // ends.
        isLocation = true;
        if (!dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                // Clears isLocation first, so the dialog closes here unless the area list is still
                // loading.
                getLocationFinish();

                // Stored in CommonCode so the location row's click handler can read the same
                // result later.
                CommonCode.getInstance().aMapLocation = aMapLocation;
                // Mode 1 shows the city and other modes show the district, matching the deepest
                // level each mode selects.
                if (chooseType == 1) {
                    tvCityC_location.setText(aMapLocation.getCity());
                } else {
                    tvCityC_location.setText(aMapLocation.getDistrict());
                }
                llCityC_location.setVisibility(View.VISIBLE);
            }

            @Override
            public void getFailed() {
                getLocationFinish();
                ToastUtils.showAnimToast("定位失败..");
            }
        });
    }

    /**
     * Mirror of the check in getAreaListToData: whichever of the two operations finishes last
     * dismisses the dialog. Example: location ends while the list loads, so the dialog stays open;
     * the list success then sees isLocation false and closes it.
     */
    private void getLocationFinish() {
        isLocation = false;
        if (dialog.isShowing() && !isLoadingArea) {
            dialog.dismiss();
        }
    }

    @Override
    public void granted() {
        // A granted permission starts the lookup that fills and reveals the location row.
        getLocationCity();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("尚未开启定位权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On return from the location settings (GPS_REQUEST), initGPS runs again.
            case GPS_REQUEST:
                // initGPS runs again with whatever settings the user left in place.
                initGPS();
                break;
        }
    }
}
