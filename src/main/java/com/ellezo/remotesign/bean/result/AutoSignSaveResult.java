package com.ellezo.remotesign.bean.result;

/**
 * 保存智能签名结果的返回结果
 */
public class AutoSignSaveResult extends BaseResult {
}
