package com.ellezo.remotesign.bean.parameter;

import java.io.Serializable;

/**
 * 调起远程面签时传入的参数，由 Builder 构建，经 Bundle("parameter_signlaunch") 传给 SplashActivity
 */
public class SignParameter implements Serializable {
    private String orderNo;
    private int userType;
    private String bankCode;
    private String assurerNo;
    private String regFrom;
    private String baseEsb;
    private String userName;
    private String idCard;
    private int businessType;
    private String authTaskId;
    private String manifestPack;

    public String getOrderNo() {
        return orderNo;
    }

    public int getUserType() {
        return userType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getAssurerNo() {
        return assurerNo;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getAuthTaskId() {
        return authTaskId;
    }

    public static class Builder {
        private final SignParameter parameter = new SignParameter();

        public Builder setOrderNo(String orderNo) {
            parameter.orderNo = orderNo;
            return this;
        }

        public Builder setUserType(int userType) {
            parameter.userType = userType;
            return this;
        }

        public Builder setBankCode(String bankCode) {
            parameter.bankCode = bankCode;
            return this;
        }

        public Builder setAssurerNo(String assurerNo) {
            parameter.assurerNo = assurerNo;
            return this;
        }

        public Builder setRegFrom(String regFrom) {
            parameter.regFrom = regFrom;
            return this;
        }

        public Builder setBaseEsb(String baseEsb) {
            parameter.baseEsb = baseEsb;
            return this;
        }

        public Builder setUserName(String userName) {
            parameter.userName = userName;
            return this;
        }

        public Builder setIdCard(String idCard) {
            parameter.idCard = idCard;
            return this;
        }

        public Builder setBusinessType(Integer businessType) {
            parameter.businessType = businessType;
            return this;
        }

        public Builder setAuthTaskId(String authTaskId) {
            parameter.authTaskId = authTaskId;
            return this;
        }

        public Builder setManifestPack(String manifestPack) {
            parameter.manifestPack = manifestPack;
            return this;
        }

        public SignParameter build() {
            return parameter;
        }
    }
}
