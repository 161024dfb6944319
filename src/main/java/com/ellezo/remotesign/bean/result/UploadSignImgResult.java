package com.ellezo.remotesign.bean.result;

/**
 * 上传签名用户信息的返回结果
 */
public class UploadSignImgResult extends BaseResult {
}
