/*
 * Turns a stream of response wrappers into their data values. It sits first in each request chain
 * so later steps see plain data.
 */
package com.dalronor.BillOfLade.rx.transformer

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.http.callback.NetConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 取出 BaseBean 的 data：成功码之外的结果以服务端的说明抛出 ApiException；成功但没有 data 时不发出结果
 */
class DataTransformer<T> : ObservableTransformer<BaseBean<T>, T> {

    override fun apply(upstream: Observable<BaseBean<T>>): ObservableSource<T> {
        return upstream.flatMap { bean ->
            val code = bean.returnCode
            if (code != NetConfig.SUCCESS && code != NetConfig.REQUEST_SUCCESS) {
                Observable.error(ApiException(Throwable(bean.returnMessage ?: bean.msg), code))
            } else {
                // With no data, nothing is emitted and the stream just completes, so the
                // subscriber's call never runs.
                bean.data?.let { Observable.just(it) } ?: Observable.empty()
            }
        }
    }
}
