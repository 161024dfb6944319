/*
 * Carries one signing session between screens as a Serializable extra under the "data" key.
 * Screens read the signer fields for display, and MakeSignActivity copies most fields into its
 * J036 body. signMethod, sceneCode, taskCode, productCode, authTaskId, bankCode, businessType,
 * regFrom and contracts have getters only, so they keep whatever value the object was built with.
 * Getters return each field as stored, with no defaults applied.
 */
package com.ellezo.signvisa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一次签约的订单、签署人与服务地址。host 收 JSON 服务请求，uploadHost 收文件，visaHost 交给远程面签
 */
public class ElectronSignBean implements Serializable {
    private String host;
    private String uploadHost;
    private String visaHost;
    private String orderNo;
    private String assurerNo;
    /**
     * No setter; sent unchanged as signMethod in the J036 body.
     */
    private String signMethod;
    private String sceneCode;
    private String taskCode;
    /**
     * Sent as processDefKey in the J036 body.
     */
    private String productCode;
    private String authTaskId;
    private String bankCode;
    private String businessType;
    private String regFrom;
    private String packageName;
    /**
     * Sent as location in the J036 body.
     */
    private String imageAddr;
    private String name;
    /**
     * Shown on the element screen and sent as idCard.
     */
    private String idcard;
    /**
     * Shown as a row on the element screen and sent as reserveMobile.
     */
    private String phone;
    private String bankcard;
    private String userId;
    private String userType;
    /** 签署人类型的数值形式，交给远程面签 */
    private int userCode;
    /** 本次要签的合同 */
    private List<ContractBean> contracts;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getVisaHost() {
        return visaHost;
    }

    public void setVisaHost(String visaHost) {
        this.visaHost = visaHost;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAssurerNo() {
        return assurerNo;
    }

    public void setAssurerNo(String assurerNo) {
        this.assurerNo = assurerNo;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAuthTaskId() {
        return authTaskId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageAddr() {
        return imageAddr;
    }

    public void setImageAddr(String imageAddr) {
        this.imageAddr = imageAddr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getUserCode() {
        return userCode;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    /**
     * Returns the stored list itself. AuthenticationSignActivity and DispatchActivity call size()
     * on it, so it must be non-null when those screens open.
     */
    public List<ContractBean> getContracts() {
        return contracts;
    }
}
