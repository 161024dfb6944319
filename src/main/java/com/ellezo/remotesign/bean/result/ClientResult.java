package com.ellezo.remotesign.bean.result;

/**
 * 获取报备订单的返回结果
 */
public class ClientResult extends BaseResult {
}
