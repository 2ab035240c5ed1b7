/*
 * Shows the outcome of a payment and offers one follow-up button. initView reads TypeResult and
 * Message from the intent and the shared orderPayModel from MlmmApp, then sets the title, text,
 * icon and button for success (1) or for failure (any other value). The button opens order details
 * only on success, and it closes this screen in every case.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.mainManager.model.OrderPayBackModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description    支付结果 ~
 */

@ContentView(R.layout.activity_buy_result)
public class BuyResultActivity extends BaseStatusBarActivity {


    @ViewInject(R.id.ivBuy_image)
    private ImageView ivBuy_image;

    @ViewInject(R.id.tvBuy_result)
    private TextView tvBuy_result;

    @ViewInject(R.id.tvBuy_detail)
    private TextView tvBuy_detail;

    private int typeResult = 1;


    @Override
    public void initView(String tittle) {
        super.initView("支付成功");

        // Read once here; the click handler uses this captured value.
        OrderPayBackModel orderPayModel = MlmmApp.getInstance().orderPayModel;

        // A missing extra gives 0, so the failure branch is shown.
        typeResult = getIntent().getIntExtra("TypeResult", 0);
        String message = getIntent().getStringExtra("Message");

        if (typeResult==1) {
            tv_top_center.setText("支付成功");
            tvBuy_result.setText("付款成功");
            ivBuy_image.setImageResource(R.drawable.ic_pay_success);
            tvBuy_detail.setText("查看详情");
        } else {
            tv_top_center.setText("支付失败");
            // The Message extra is used only in the failure branch.
            tvBuy_result.setText(message);
            ivBuy_image.setImageResource(R.drawable.ic_pay_fault);
            tvBuy_detail.setText("返回");
            tvBuy_detail.setBackgroundResource(R.drawable.rounded_gray_10);
        }

        tvBuy_detail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both checks must hold to open the details screen; finish() runs either way, so
                // on failure the button just closes the screen.
                if (typeResult == 1 && tvBuy_detail.getText().equals("查看详情")) {

                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("TypeOrder", orderPayModel.getPayOrder());
                    intent.putExtra("OrderId", orderPayModel.getPayOrder());
                    startActivity(intent);
                }
                finish();
            }
        });

    }

}
