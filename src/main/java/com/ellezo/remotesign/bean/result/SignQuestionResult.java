package com.ellezo.remotesign.bean.result;

/**
 * 获取智能签名问题的返回结果
 */
public class SignQuestionResult extends BaseResult {
}
