/*
 * Holds one signing record as plain strings: the signer's user id, type and type name, name, ID
 * card and mobile, the template and signing method names, a status code with its display name, the
 * task code, the contract batch number and the update time. Only getters are declared, so nothing
 * here sets the fields, and Serializable lets an instance travel in an Intent or Bundle.
 */
package com.ellezo.signvisa.entity;

import java.io.Serializable;

/**
 * 签约记录（J031）
 */
public class SignRecordBean implements Serializable {
    private String id;
    private String econtractBatchNo;
    private String userId;
    private String userType;
    private String userTypeName;
    private String name;
    private String idCard;
    private String mobile;
    private String tempName;
    private String signMethodName;
    private String status;
    private String statusName;
    private String taskCode;
    private String updateTime;

    public String getId() {
        return id;
    }

    public String getEcontractBatchNo() {
        return econtractBatchNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTempName() {
        return tempName;
    }

    public String getSignMethodName() {
        return signMethodName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
