/*
 * Drives one weighing from scan to report. initView picks the person model, sets up the device
 * list and asks for location permissions, and granted starts the scan. Each newly found address is
 * added to the list, and tapping one stops the scan and connects with that person's age and
 * height. onGetFatData saves the person with the new weight, opens BodyFatScaleActivity with the
 * data and userInfoId, and closes this screen.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager;

import aicare.net.cn.iweightlibrary.bleprofile.ScaleClient;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.User;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.scan.DeviceListAdapter;
import com.app.youjindi.mdyx.R;
import com.norridor.huibase.BaseModel.MlmmUserModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索体脂秤：列出搜索到的秤，点选一台后测量一次，带着读数打开测评报告（BodyFatScaleActivity）。
 * The person weighed is the account owner saved by ScaleFragment, or (MEMBERCALL) the family
 * member whose AGE, HEIGHT and SEX come with the intent.
 */
@ContentView(R.layout.activity_booth_health_call)
public class BoothHealthCallActivity extends BaseStatusBarActivity implements ScaleClient.Callback {

    @ViewInject(R.id.tvBooth_state)
    private TextView tvBooth_state;
    @ViewInject(R.id.lvBooth_device)
    private ListView lvBooth_device;

    /**
     * Scan results in arrival order, one per address; the adapter shows this same list, so each
     * add is followed by notifyDataSetChanged.
     */
    private List<BroadData> listDevice = new ArrayList<>();
    private DeviceListAdapter deviceAdapter;
    private ScaleClient scaleClient;
    private MlmmUserModel mlmmUserModel;
    private String userInfoId = "0";

    @Override
    public void initView(String title) {
        super.initView("搜索体脂秤");
        userInfoId = getIntent().getStringExtra("userInfoId");
        // For a family member, the intent strings are parsed: SEX and AGE as integers, and HEIGHT
        // as a float rounded to the nearest whole number, so "170.6" becomes 171. The fifth
        // argument, which onGetFatData fills with the weight, starts at 0.
        if (getIntent().getBooleanExtra("MEMBERCALL", false)) {
            mlmmUserModel = new MlmmUserModel(1, Integer.parseInt(getIntent().getStringExtra("SEX")),
                    Integer.parseInt(getIntent().getStringExtra("AGE")),
                    Math.round(Float.parseFloat(getIntent().getStringExtra("HEIGHT"))), 0, 0);
        } else {
            // Otherwise the model saved in preferences is used, and it must be present because a
            // tap reads its age and height.
            mlmmUserModel = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser");
        }

        deviceAdapter = new DeviceListAdapter(this, listDevice);
        lvBooth_device.setAdapter(deviceAdapter);
        lvBooth_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scanning stops before the chosen address is connected.
                scaleClient.stopScan();
                tvBooth_state.setText("请站上体脂秤，正在测量…");
                scaleClient.startConnect(listDevice.get(position).getAddress(),
                        new User(mlmmUserModel.getAge(), mlmmUserModel.getHeight()));
            }
        });

        // Created before the permission request, because requestPermissions calls granted, and so
        // startScan, at once when both permissions are already held.
        scaleClient = new ScaleClient(this);
        requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    @Override
    public void granted() {
        scaleClient.startScan();
    }

    @Override
    public void denied() {
        tvBooth_state.setText("请允许定位权限后再搜索体脂秤");
    }

    @Override
    public void onLeScanCallback(BroadData broadData) {
        // A scale can be reported many times, so an address already in the list is ignored and
        // each scale shows once.
        for (BroadData device : listDevice) {
            if (device.getAddress().equals(broadData.getAddress())) {
                return;
            }
        }
        listDevice.add(broadData);
        deviceAdapter.notifyDataSetChanged();
        tvBooth_state.setText("请选择您的体脂秤");
    }

    @Override
    public void onGetFatData(boolean isHistory, BodyFatData bodyFatData) {
        // The ratings read the person from the saved user, now with this weight (as the member
        // report does).
        MlmmUserModel userModel = new MlmmUserModel(1, mlmmUserModel.getSex(), mlmmUserModel.getAge(),
                mlmmUserModel.getHeight(), (int) Math.round(bodyFatData.getWeight()), 0);
        // A failed save is ignored, so the report still opens.
        try {
            commonPreferences.saveMlmmUserModel(this, "usermodel", "mlmmuser", userModel);
        } catch (Exception e) {
        }

        // finish() follows startActivity, so going back from the report skips this screen.
        Intent intent = new Intent(this, BodyFatScaleActivity.class);
        intent.putExtra("userInfoId", userInfoId);
        intent.putExtra("BODYFATSHOW", bodyFatData);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops scanning when the screen closes before a scale is picked.
        scaleClient.stopScan();
        super.onDestroy();
    }
}
