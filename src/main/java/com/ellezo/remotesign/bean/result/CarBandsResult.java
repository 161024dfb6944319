package com.ellezo.remotesign.bean.result;

/**
 * 获取车品牌的返回结果
 */
public class CarBandsResult extends BaseResult {
}
