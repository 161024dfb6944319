/*
 * Carries only the file name of an uploaded signature picture, read-only.
 */
package com.ellezo.signvisa.entity;

/**
 * 签名图片上传结果
 */
public class UploadPicBean {
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
