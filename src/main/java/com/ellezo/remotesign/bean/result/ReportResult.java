package com.ellezo.remotesign.bean.result;

/**
 * 签名报告
 */
public class ReportResult extends BaseResult {

    public static class Report {
        private String clientName;
        private String clientIdCard;
        private String bankCode;
        private String assurerBankNo;
        private String regFrom;
        private String orderNo;
        private String carType;
        private String loanAmount;
        private String lat;
        private String lng;
        private String idCardFront;
        private String idCardVerso;
        private String site;
        private String signOn;

        public String getClientName() {
            return clientName;
        }

        public String getClientIdCard() {
            return clientIdCard;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getAssurerBankNo() {
            return assurerBankNo;
        }

        public String getRegFrom() {
            return regFrom;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCarType() {
            return carType;
        }

        public String getLoanAmount() {
            return loanAmount;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getIdCardFront() {
            return idCardFront;
        }

        public String getIdCardVerso() {
            return idCardVerso;
        }

        public String getSite() {
            return site;
        }

        public String getSignOn() {
            return signOn;
        }
    }
}
