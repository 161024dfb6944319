package com.ellezo.remotesign.bean.result;

/**
 * 获取路由的返回结果
 */
public class RouteResult extends BaseResult {
}
