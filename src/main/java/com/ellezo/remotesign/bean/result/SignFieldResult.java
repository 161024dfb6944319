package com.ellezo.remotesign.bean.result;

/**
 * 获取签名字段的返回结果
 */
public class SignFieldResult extends BaseResult {
}
