/*
 * Shows a product's web detail page and a buy button that opens the order screen. initView reads
 * TypeFrom and the SHOPMODEL extra, picks the shop or sports detail URL by that type, and loads
 * it. It also wires the button to pass the same type and model to BuyOrderActivity for a result.
 * When the order screen returns RESULT_OK, this screen closes as well.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.youjindi.mdyx.BaseViewManager.BaseWebContentActivity;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.model.ShopGoodsListModel;
import com.app.youjindi.mdyx.homeManager.model.SportGoodsListModel;
import com.app.youjindi.mdyx.orderManager.controller.BuyOrderActivity;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_details)
public class GoodsDetailsActivity extends BaseWebContentActivity {

    private String webUrl = "";

    /*提交按钮*/
    @ViewInject(R.id.tvGoodsD_submit)
    private TextView tvGoodsD_submit;

    private ShopGoodsListModel.DataBean shGoodsModel;
    private SportGoodsListModel.DataDTO spGoodsModel;

    /**
     * Overwritten from the intent in initView; a missing extra yields 0, which matches neither
     * branch, so no model is read and webUrl keeps its initial value.
     */
    private int typeFrom = 1;  // 1 商城商品  2 运动商品

    @Override
    public void initView(String tittle) {
        super.initView("商品详情");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 1) {
            // The cast has to match the type the sender put in, and AllGoodsListActivity sends a
            // shop bean with TypeFrom 1.
            shGoodsModel = (ShopGoodsListModel.DataBean) getIntent().getSerializableExtra("SHOPMODEL");
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.goodsInfoDetail + shGoodsModel.getId();
        } else if (typeFrom == 2) {
            spGoodsModel = (SportGoodsListModel.DataDTO) getIntent().getSerializableExtra("SHOPMODEL");
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.sportsGoodsDetail + spGoodsModel.getId();
        }

        showWebViews(webUrl);

        tvGoodsD_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, BuyOrderActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                // The model is forwarded under the same SHOPMODEL key together with the same type
                // flag.
                if (typeFrom == 1) {
                    intent.putExtra("SHOPMODEL", shGoodsModel);
                } else if (typeFrom == 2) {
                    intent.putExtra("SHOPMODEL", spGoodsModel);
                }
                startActivityForResult(intent, CommonCode.REQUESTCODE_Buy_Order);
            }
        });

        tvGoodsD_submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result returned as RESULT_OK finishes this
        // screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void webLoadingFinish() {

    }
}
