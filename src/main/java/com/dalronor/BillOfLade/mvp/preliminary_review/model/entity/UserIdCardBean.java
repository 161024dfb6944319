/*
 * A plain mutable holder with no validation. Its string fields stay null and its two sizes stay 0
 * until a setter runs, and nothing ties front and back values together. Java serialization writes
 * all seventeen fields, none of which is transient, so the whole object survives the trip between
 * screens.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.model.entity;

import java.io.Serializable;

/**
 * 身份证 OCR 识别结果（正反面信息、图片地址与大小、人脸核身流水号），经 Intent 以 key_card_front_data 传递
 */
public class UserIdCardBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and a copy serialized with the old shape then fails to read
     * back.
     */
    private String name;
    private String cardid;
    private String ethnic;
    private String birthDate;
    private String address;
    private String authority;
    private String expiryDate;
    /**
     * certDateStart, certDateEnd and fullValidDate are independent strings. Setting one does not
     * update the others, so callers must keep them consistent.
     */
    private String certDateStart;
    private String certDateEnd;
    private String fullValidDate;
    /**
     * The sizes are primitive longs, so an unset size reads as 0 rather than null.
     */
    private long cardFrontFileSize;
    private long cardBackFileSize;
    private String cardfrontUrl;
    private String cardbackUrl;
    /**
     * The full-path fields are kept apart from the URL fields; setting one pair does not fill the
     * other.
     */
    private String cardFrontFullPath;
    private String cardBackFullPath;
    private String orderNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCertDateStart() {
        return certDateStart;
    }

    public void setCertDateStart(String certDateStart) {
        this.certDateStart = certDateStart;
    }

    public String getCertDateEnd() {
        return certDateEnd;
    }

    public void setCertDateEnd(String certDateEnd) {
        this.certDateEnd = certDateEnd;
    }

    public String getFullValidDate() {
        return fullValidDate;
    }

    public void setFullValidDate(String fullValidDate) {
        this.fullValidDate = fullValidDate;
    }

    public long getCardFrontFileSize() {
        return cardFrontFileSize;
    }

    public void setCardFrontFileSize(long cardFrontFileSize) {
        this.cardFrontFileSize = cardFrontFileSize;
    }

    public long getCardBackFileSize() {
        return cardBackFileSize;
    }

    public void setCardBackFileSize(long cardBackFileSize) {
        this.cardBackFileSize = cardBackFileSize;
    }

    public void setCardfrontUrl(String cardfrontUrl) {
        this.cardfrontUrl = cardfrontUrl;
    }

    public void setCardbackUrl(String cardbackUrl) {
        this.cardbackUrl = cardbackUrl;
    }

    public String getCardFrontFullPath() {
        return cardFrontFullPath;
    }

    public void setCardFrontFullPath(String cardFrontFullPath) {
        this.cardFrontFullPath = cardFrontFullPath;
    }

    public String getCardBackFullPath() {
        return cardBackFullPath;
    }

    public void setCardBackFullPath(String cardBackFullPath) {
        this.cardBackFullPath = cardBackFullPath;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
