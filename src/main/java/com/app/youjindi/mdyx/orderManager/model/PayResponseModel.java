package com.app.youjindi.mdyx.orderManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the Alipay order request with the order string.
 */
public class PayResponseModel extends StatusListModel<PayResponseModel.DataDTO> {

    public static class DataDTO {

        private String pay;

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }
    }
}
