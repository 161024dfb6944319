package com.ellezo.remotesign.bean.result;

/**
 * 面签订单信息
 */
public class SignInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String signOn;      // 业务号
        private String carType;
        private String loanAmount;

        public String getSignOn() {
            return signOn;
        }

        public String getCarType() {
            return carType;
        }

        public String getLoanAmount() {
            return loanAmount;
        }
    }
}
