/*
 * Ends both the refresh and load-more animations after any end of the stream (completion, error or
 * disposal), so it does not matter which gesture started the request.
 */
package com.dalronor.BillOfLade.rx.transformer

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 请求结束（成功、失败或取消）时结束下拉刷新和上拉加载
 */
class SmartRefreshTransformer<T>(private val refreshLayout: SmartRefreshLayout) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.doFinally {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }
}
