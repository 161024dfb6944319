package com.ellezo.remotesign.bean.result;

/**
 * 获取车系列的返回结果
 */
public class CarSeriesResult extends BaseResult {
}
