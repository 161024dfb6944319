/*
 * Maps one request's progress onto a multi-state layout. A stream that completes with no item, as
 * when DataTransformer drops null data, also shows the empty page.
 */
package com.dalronor.BillOfLade.rx.transformer

import com.classic.common.MultipleStatusView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 请求期间多状态布局显示加载中，有数据显示内容，空列表显示空页面，失败显示错误页
 */
class MultipleStatusViewTransformer<T>(private val statusView: MultipleStatusView) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .doOnSubscribe { statusView.showLoading() }
            .doOnNext {
                // An empty collection counts as no data; any other item, including one that is not
                // a collection, shows the content.
                if (it is Collection<*> && it.isEmpty()) statusView.showEmpty() else statusView.showContent()
            }
            .switchIfEmpty(Observable.empty<T>().doOnComplete { statusView.showEmpty() })
            .doOnError { statusView.showError() }
    }
}
