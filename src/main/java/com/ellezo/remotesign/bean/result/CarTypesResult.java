package com.ellezo.remotesign.bean.result;

/**
 * 获取车型号的返回结果
 */
public class CarTypesResult extends BaseResult {
}
