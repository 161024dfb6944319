package com.ellezo.remotesign.bean.result;

/**
 * 获取机构的返回结果
 */
public class EsbOrgResult extends BaseResult {
}
