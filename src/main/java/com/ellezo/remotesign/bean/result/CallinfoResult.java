package com.ellezo.remotesign.bean.result;

/**
 * 呼叫心跳的返回结果
 */
public class CallinfoResult extends BaseResult {
}
