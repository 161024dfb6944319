package com.ellezo.remotesign.bean.result;

/**
 * 获取签名规则的返回结果
 */
public class RuleResult extends BaseResult {
}
