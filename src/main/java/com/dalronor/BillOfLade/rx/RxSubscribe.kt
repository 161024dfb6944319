package com.dalronor.BillOfLade.rx

import com.dalronor.BillOfLade.utils.MLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 请求结果的订阅者：成功的结果交给 call，失败交给 onError
 */
abstract class RxSubscribe<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        call(t)
    }

    abstract fun call(result: T)

    override fun onError(e: Throwable) {
        MLog.e("请求失败", e)
    }

    override fun onComplete() {}
}
