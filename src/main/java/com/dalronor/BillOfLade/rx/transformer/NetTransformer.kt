/*
 * subscribeOn runs the network call on an io thread, and observeOn delivers results and errors on
 * the Android main thread, so callbacks may touch views.
 */
package com.dalronor.BillOfLade.rx.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求在 io 线程执行，结果回到主线程
 */
class NetTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
