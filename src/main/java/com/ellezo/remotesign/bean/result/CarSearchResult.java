package com.ellezo.remotesign.bean.result;

/**
 * 车型搜索的返回结果
 */
public class CarSearchResult extends BaseResult {
}
