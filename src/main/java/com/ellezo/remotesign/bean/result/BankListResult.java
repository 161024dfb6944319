package com.ellezo.remotesign.bean.result;

/**
 * 获取银行信息的返回结果
 */
public class BankListResult extends BaseResult {
}
