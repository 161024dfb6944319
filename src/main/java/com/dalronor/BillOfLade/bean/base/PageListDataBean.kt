package com.dalronor.BillOfLade.bean.base

/**
 * 对后台数据json中的pageListData部分进行包装
 *
 * 例：
 * {
 * "pageList_data": {
 * "currentPage": 1,
 * "totalsPage": 108,
 * "pageSize": 5,
 * "totalsCount": 540,
 * "result": [..]
 *      }
 * }
 */
data class PageListDataBean<T: Any> (
        /** result有多个的，当前所显示的是哪一页*/
        var currentPage: Int = 0,
        /** result有多个的情况下，结果总共有多少页*/
        var totalsPage: Int = 0,
        /** 请求数据的时候，一页数据要求条目个数*/
        var pageSize: Int = 0,
        /** result有多个的情况下，结果总共有多少条*/
        var totalsCount: Int = 0,
        /** result为请求回来的数据列表*/
        var result: List<T>? = null)
