/*
 * A new loading dialog is made each time the transformer is applied. doFinally closes it after
 * completion, error or disposal, so the dialog does not outlive the request.
 */
package com.dalronor.BillOfLade.rx.transformer

import android.content.Context
import com.dalronor.BillOfLade.ui.dialog.CustomLoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 请求期间显示加载框，结束或取消时关闭
 */
class ProgressTransformer<T>(private val context: Context) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        val dialog = CustomLoadingDialog(context)
        return upstream
            .doOnSubscribe { dialog.show() }
            .doFinally { dialog.dismiss() }
    }
}
