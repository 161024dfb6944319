/*
 * Base observer for the app's requests: subclasses implement call for results and may override
 * onError, calling super to keep the log entry. Subscription and completion are ignored, so
 * nothing keeps the Disposable.
 */
package com.dalronor.BillOfLade.rx

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.http.callback.NetConfig
import com.dalronor.BillOfLade.utils.MLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 请求结果的订阅者：成功的结果交给 call，失败（含失败码的 BaseBean）交给 onError
 */
abstract class RxSubscribe<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        // 未经 DataTransformer 的 BaseBean：成功码之外的结果同样以 ApiException 交给 onError
        if (t is BaseBean<*> && t.returnCode != NetConfig.SUCCESS && t.returnCode != NetConfig.REQUEST_SUCCESS) {
            // The server's returnMessage is preferred, with msg as the fallback, and call is
            // skipped.
            onError(ApiException(Throwable(t.returnMessage ?: t.msg), t.returnCode))
        } else {
            call(t)
        }
    }

    abstract fun call(result: T)

    override fun onError(e: Throwable) {
        MLog.e("请求失败", e)
    }

    override fun onComplete() {}
}
