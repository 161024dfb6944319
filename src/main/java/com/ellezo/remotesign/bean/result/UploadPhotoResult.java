package com.ellezo.remotesign.bean.result;

/**
 * 身份证OCR识别的返回结果
 */
public class UploadPhotoResult extends BaseResult {
}
