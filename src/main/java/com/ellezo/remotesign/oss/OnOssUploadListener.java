package com.ellezo.remotesign.oss;

/**
 * OSS上传结果回调，在主线程回调
 */
public interface OnOssUploadListener {
    void onUploadSuccess(String imgUrl);

    void onDownloadFailed();
}
