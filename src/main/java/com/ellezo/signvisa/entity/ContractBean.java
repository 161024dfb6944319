/*
 * One contract to sign: when LookPdfActivity shows it, tempName becomes the toolbar title and
 * contractPdfUrl is resolved and loaded.
 */
package com.ellezo.signvisa.entity;

import java.io.Serializable;

/**
 * 待签合同
 */
public class ContractBean implements Serializable {
    private String id;
    private String tempName;
    private String contractPdfUrl;

    public String getId() {
        return id;
    }

    public String getTempName() {
        return tempName;
    }

    public String getContractPdfUrl() {
        return contractPdfUrl;
    }
}
