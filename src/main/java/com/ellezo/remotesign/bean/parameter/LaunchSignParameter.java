package com.ellezo.remotesign.bean.parameter;

/**
 * 发起面签的参数
 */
public class LaunchSignParameter {
    private String clientName;
    private String clientIdCard;
    private String bankCode;
    private String assurerBankNo;
    private String regFrom;
    private String orderNo;
    private String carType;
    private String loanAmount;
    private String actualLoanAmount;
    private String lat;
    private String lng;
    private String idCardFront;
    private String idCardVerso;
    private String site;
    private String signOn;
    private int instalmentNum;
    private java.util.List<String> fileListUrl;
    private int businessType;
    private int userType;
    private String firstMoney;
    private String installmentMoney;
    private String serviceFee;
    private String carPrice;
    private int questionTypeId;
    private String authTaskId;
    private String property;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientIdCard() {
        return clientIdCard;
    }

    public void setClientIdCard(String clientIdCard) {
        this.clientIdCard = clientIdCard;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAssurerBankNo() {
        return assurerBankNo;
    }

    public void setAssurerBankNo(String assurerBankNo) {
        this.assurerBankNo = assurerBankNo;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardVerso() {
        return idCardVerso;
    }

    public void setIdCardVerso(String idCardVerso) {
        this.idCardVerso = idCardVerso;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSignOn() {
        return signOn;
    }

    public void setSignOn(String signOn) {
        this.signOn = signOn;
    }

    public int getInstalmentNum() {
        return instalmentNum;
    }

    public java.util.List<String> getFileListUrl() {
        return fileListUrl;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFirstMoney() {
        return firstMoney;
    }

    public String getInstallmentMoney() {
        return installmentMoney;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getCarPrice() {
        return carPrice;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getAuthTaskId() {
        return authTaskId;
    }

    public void setAuthTaskId(String authTaskId) {
        this.authTaskId = authTaskId;
    }

    public String getProperty() {
        return property;
    }

}
