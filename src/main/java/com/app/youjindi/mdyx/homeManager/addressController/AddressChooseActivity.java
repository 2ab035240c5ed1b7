/*
 * Lets the user pick an address on a map. A location request centers the map on the device and
 * records its province, city and district, and each time the camera settles the center is
 * reverse-geocoded and a search for nearby places fills PoiAdapter. Typing shows keyword tips
 * scoped to the current city, and the search key leads to a full result list that arrives through
 * setSearchResult. isSearchResultViews switches between the map-and-nearby panel and the result
 * panel. Tapping a nearby place or a search result returns it to the caller through
 * passAddressChooseResult; tapping a dropdown tip only moves the map.
 */
package com.app.youjindi.mdyx.homeManager.addressController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * * 修改位置、选择地址
 */
@ContentView(R.layout.activity_address_choose)
public class AddressChooseActivity extends BaseStatusBarActivity implements
        AMapLocationListener, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener {

    /**
     * The llEmpty_bg pair is the empty state of the search result panel and is toggled by
     * setSearchResult; the llEmpty_small pair belongs to the nearby list and is toggled by
     * PoiAdapter.setData.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;

    @ViewInject(R.id.etAddressC_search)
    private AutoCompleteTextView autotext;
    @ViewInject(R.id.llAddressC_mapList)
    private LinearLayout llAddressC_mapList;
    @ViewInject(R.id.lvAddressC_data)
    private ListView lv_data;
    @ViewInject(R.id.flView_list)
    private FrameLayout flView_list;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recycler_view;

    /**
     * setSearchResult replaces this reference. The anonymous adapter in initSearchResultViews
     * reads the field rather than the list given to its constructor, so convert and clicks always
     * index the latest results.
     */
    private List<LocationBean> listSearch = new ArrayList<>();
    private CommonAdapter adapterSearch;

    private PoiAdapter poiAdapter;
    private MapView mMapView = null;
    private AMap aMap;
    private AMapLocationClient locationClient;

    /**
     * The map center at the last camera settle, titled with the typed search text when there is
     * any, otherwise with the geocoded address.
     */
    private LocationBean currentLoc;
    /**
     * These stay empty until a location fix succeeds, and then they are the values sent back as
     * result extras. cityNow also scopes every tip search.
     */
    private String provinceNow = "", cityNow = "", areaNow = "";

    @Override
    public void initView(String tittleString) {
        // The title argument is ignored and an empty title is passed up.
        super.initView("");

        tvEmpty_bg.setText("没有搜索到匹配的结果");
        tvEmpty_small.setText("没有搜索到匹配的结果");

        // poiAdapter is created in initViewListener, and the location and camera callbacks started
        // here hand it to PoiSearchTask.
        initMapView();
        initViewListener();
        initSearchResultViews();
    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        mMapView = findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap is used; the other
        // lifecycle calls are forwarded further down.
        mMapView.onCreate(mSavedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // A negative bottom margin pushes the map logo past the visible edge.
        aMap.getUiSettings().setLogoBottomMargin(-100);
        // Camera settles drive the nearby list through onCameraChangeFinish.
        aMap.setOnCameraChangeListener(this);

        locationClient = ALocationClientFactory.createLocationClient(this,
                ALocationClientFactory.createOnceOption(), this);
        // The result arrives in onLocationChanged.
        locationClient.startLocation();

    }

    private void initViewListener() {

        tv_top_right.setText("取消");
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which returns early, so
                // cancelling starts no tip search.
                autotext.setText("");
                isSearchResultViews(false);
                InputTipTask.getInstance(mContext).setRetrieveStatus(true);
            }
        });

        poiAdapter = new PoiAdapter(this);
        lv_data.setAdapter(poiAdapter);
        lv_data.setOnItemClickListener(this);
        autotext.setOnItemClickListener(this);
        autotext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only empty text is skipped. Text of spaces alone passes this check and is
                // searched as an empty string after trim.
                if (s.length() <= 0) {
                    return;
                }
                // Tips for the trimmed text in the current city feed the autotext dropdown.
                InputTipTask.getInstance(mContext)
                        .setAdapter(autotext)
                        .searchTips(s.toString().trim(), cityNow);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //设置软键盘的搜索按钮响应
        autotext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key calls the overload that takes this activity instead of the
                // dropdown, then closes the dropdown. It returns true even when the text is empty,
                // which consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideKeyboard(autotext);
                    String newText = autotext.getText().toString();
                    if (!TextUtils.isEmpty(newText)) {
                        InputTipTask
                                .getInstance(mContext)
                                .searchTips(AddressChooseActivity.this, newText, cityNow);
                        autotext.dismissDropDown();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The province, city and area come from the last successful location fix, not from the chosen
     * bean. The caller reads the keys AddressBean, ProvinceName, CityName and AreaName, and the
     * screen closes with RESULT_OK.
     */
    private void passAddressChooseResult(LocationBean bean) {
        Intent intent = new Intent();
        intent.putExtra("AddressBean", bean);
        intent.putExtra("ProvinceName", provinceNow);
        intent.putExtra("CityName", cityNow);
        intent.putExtra("AreaName", areaNow);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any click first returns to the map panel.
        isSearchResultViews(false);
        //选择lv_data列表的铺子
        if (adapterView.getId() == R.id.lvAddressC_data) {
            passAddressChooseResult((LocationBean) poiAdapter.getItem(position));
        }
        //autotext ListView 点击选择地址的时候地图跳转到选择的位置
        else {
            // The clicked position indexes InputTipTask's bean list, which assumes the dropdown
            // shows the beans in the same order. The camera moves to zoom 18, and the nearby list
            // refreshes when the camera settles.
            List<LocationBean> bean = InputTipTask.getInstance(this).getBean();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(bean.get(position).getLat(), bean.get(position).getLon()), 18f);
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The dialog is dismissed whatever the outcome. Nothing else happens on a null location or
        // a nonzero error code, so the map stays where it was.
        dialog.dismiss();
        isSearchResultViews(false);
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 18f);
                aMap.moveCamera(cameraUpdate);
                double lat = aMapLocation.getLatitude();
                double lon = aMapLocation.getLongitude();

                // These become the extras returned with a chosen address, and cityNow scopes later
                // tip searches.
                provinceNow = aMapLocation.getProvince();    //获取省信息
                cityNow = aMapLocation.getCity();    //获取城市信息
                areaNow = aMapLocation.getDistrict();    //获取城区信息

                String address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
                if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                    address = aMapLocation.getAoiName();
                } else {
                    address = aMapLocation.getPoiName();
                }
                // An empty keyword and type with the fix's coordinates asks for places around the
                // device.
                PoiSearchTask.getInstance(mContext)
                        .setAdapter(poiAdapter)
                        .onSearch("", "", lat, lon);
                CommonUtils.hideKeyboard(autotext);
            }
        }
    }

    /**
     * * 地图移动时回调方法
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图改变完成回调方法
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {

        // The camera target is the center of the map after the pan or zoom.
        LatLngEntity latLng = new LatLngEntity(cameraPosition.target.latitude, cameraPosition.target.longitude);
        GeoCoderUtil.getInstance(this).geoAddress(latLng, new GeoCoderUtil.GeoCoderAddressListener() {
            @Override
            public void onAddressResult(String address) {
                if (!autotext.getText().toString().trim().equals("")) {
                    // LocationBean takes longitude before latitude, the reverse of the LatLng
                    // order used elsewhere.
                    currentLoc = new LocationBean(cameraPosition.target.longitude, cameraPosition.target.latitude, autotext.getText().toString().trim(), "");
                } else {
                    currentLoc = new LocationBean(cameraPosition.target.longitude, cameraPosition.target.latitude, address, "");
                }
                // The nearby search runs inside the geocoder callback, so the list refreshes only
                // after the address for the new center returns.
                PoiSearchTask.getInstance(mContext)
                        .setAdapter(poiAdapter)
                        .onSearch("", "", cameraPosition.target.latitude, cameraPosition.target.longitude);
                CommonUtils.hideKeyboard(autotext);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a location client that was never created.
        mMapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Backs the nearby-places ListView, whose contents are swapped in by setData; the context
     * argument is not kept.
     */
    class PoiAdapter extends BaseAdapter {

        private List<LocationBean> datas = new ArrayList<>();

        public PoiAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // A ListView click position maps straight to this index in datas.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_choose, null);
                holder.tv_title = convertView.findViewById(R.id.tvAddressC_tittle);
                holder.tv_text = convertView.findViewById(R.id.tvAddressC_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocationBean bean = (LocationBean) getItem(position);
            holder.tv_title.setText(bean.getTitle());
            holder.tv_text.setText(bean.getContent());
            return convertView;
        }

        /**
         * The caller's list replaces the current one by reference, and the loading dialog is
         * dismissed with each result.
         */
        public void setData(List<LocationBean> data) {
            dialog.dismiss();
            datas = data;
            // An empty result, for example no places around the center, shows the small empty
            // message.
            if (datas.size() > 0) {
                llEmpty_small.setVisibility(View.GONE);
            } else {
                llEmpty_small.setVisibility(View.VISIBLE);
            }
        }

        private class ViewHolder {
            public TextView tv_title;
            public TextView tv_text;
        }
    }

    /**
     * 是否显示 地址搜索结果
     */
    private void isSearchResultViews(boolean isSearch) {
        // The two panels are mutually exclusive: the search result frame or the map with its
        // nearby list.
        if (isSearch) {
            flView_list.setVisibility(View.VISIBLE);
            llAddressC_mapList.setVisibility(View.GONE);
        } else {
            flView_list.setVisibility(View.GONE);
            llAddressC_mapList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索结果列表显示
     */
    private void initSearchResultViews() {
        (adapterSearch = new CommonAdapter<LocationBean>(mContext, R.layout.item_address_choose, listSearch) {
            @Override
            public void convert(BaseViewHolder helper, int position) {
                // For example, after setSearchResult receives three beans, position 2 reads the
                // third bean from the new list.
                LocationBean bean = listSearch.get(position);
                helper.setTitleText(R.id.tvAddressC_tittle, bean.getTitle());
                helper.setTitleText(R.id.tvAddressC_content, bean.getContent());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                LocationBean bean = listSearch.get(position);
                passAddressChooseResult(bean);
            }
        });
        // A default vertical LinearLayoutManager is used.
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));//创建默认的线性LayoutManager
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.notifyDataSetChanged();
    }

    /**
     * Called with keyword search results. It always opens the result panel, even for an empty
     * list, and then shows either the list or the large empty message.
     */
    public void setSearchResult(List<LocationBean> list) {
        listSearch = list;
        isSearchResultViews(true);
        if (listSearch.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        // The new list is also handed to the adapter through setDatas.
        adapterSearch.setDatas(listSearch);
    }

}
