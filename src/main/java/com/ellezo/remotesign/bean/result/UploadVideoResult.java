package com.ellezo.remotesign.bean.result;

/**
 * 智能签名视频上传的返回结果
 */
public class UploadVideoResult extends BaseResult {
}
