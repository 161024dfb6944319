/*
 * Read-only holder for the two addresses returned for an uploaded image; the class itself never
 * assigns its fields.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.model.entity;

/**
 * 上传图片后返回的地址：url 相对地址，fullpath 完整地址
 */
public class ImageUrlBean {
    private String url;
    private String fullpath;

    public String getUrl() {
        return url;
    }

    public String getFullpath() {
        return fullpath;
    }
}
