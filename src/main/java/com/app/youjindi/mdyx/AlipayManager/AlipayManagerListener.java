/*
 * Callback pair that reports a payment's success or its failure message.
 */
package com.app.youjindi.mdyx.AlipayManager;

/**
 * 支付宝支付结果回调
 */
public interface AlipayManagerListener {

    void alipayGoodsSuccess();

    void alipayGoodsFailed(String message);
}
