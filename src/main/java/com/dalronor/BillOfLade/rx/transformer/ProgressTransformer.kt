package com.dalronor.BillOfLade.rx.transformer

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 请求期间显示加载框，结束或取消时关闭
 */
class ProgressTransformer<T>(private val context: Context) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                dialog = ProgressDialog(context).apply {
                    setMessage("加载中...")
                    setCancelable(false)
                    show()
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog?.dismiss() }
    }
}
