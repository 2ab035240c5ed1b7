/*
 * Holds three values that the constructor sets together: an int type, an order number string and
 * an amount string. Each has a getter and a setter. The class is Serializable, so its instances
 * can be written to a serialized form.
 */
package com.app.youjindi.mdyx.mainManager.model;

import java.io.Serializable;

public class OrderPayBackModel implements Serializable {

    private int typeFrom = 0;
    private String payOrder = "";
    private String payForMoney = "";

    /**
     * Each argument replaces its field default as given, so a null orderNo or payMoney is stored
     * as null rather than "".
     */
    public OrderPayBackModel(int type, String orderNo, String payMoney) {
        this.typeFrom = type;
        this.payOrder = orderNo;
        this.payForMoney = payMoney;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayForMoney() {
        return payForMoney;
    }

    public void setPayForMoney(String payForMoney) {
        this.payForMoney = payForMoney;
    }
}
