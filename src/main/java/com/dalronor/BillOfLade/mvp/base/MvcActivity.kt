package com.dalronor.BillOfLade.mvp.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.dialog.CustomLoadingDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer

/**
 * Activity 基类：onCreate 中依次 setContentView(getLayoutId())、initView、addListener、processLogic；
 * 提供页面跳转、提示、加载框和请求用的 Transformer
 */
abstract class MvcActivity : RxAppCompatActivity() {

    private val loadingDialog by lazy { CustomLoadingDialog(this) }

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun addListener() {}

    open fun processLogic(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        addListener()
        processLogic(savedInstanceState)
    }

    fun forward(intent: Intent) {
        startActivity(intent)
    }

    fun forward(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun forwardAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    fun forwardAndFinish(cls: Class<*>) {
        forwardAndFinish(Intent(this, cls))
    }

    /** 返回：关闭当前页面 */
    open fun backward() {
        finish()
    }

    fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun showLoadingDialog() {
        loadingDialog.show()
    }

    fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }

    /** 请求期间显示加载框 */
    open fun <VT> getProgressTransformer(): ObservableTransformer<VT, VT> = ProgressTransformer(this)

    /** 有多状态布局的页面覆写；默认原样传递 */
    open fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT>? = ObservableTransformer { it }

    /** 有下拉刷新的页面覆写；默认原样传递 */
    open fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT>? = ObservableTransformer { it }

    /*
     * 属性形式（view.progressTransformer）供链式调用直接使用：同一个 Transformer 原样传递任意类型，
     * 下游类型由订阅者决定
     */
    val progressTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("progressTransformerOfAny") get() = passAnyType(getProgressTransformer())

    val multipleStatusViewTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("multipleStatusViewTransformerOfAny") get() = passAnyType(getMultipleStatusViewTransformer())

    @Suppress("UNCHECKED_CAST")
    private fun passAnyType(transformer: ObservableTransformer<Any?, Any?>?): ObservableTransformer<Any?, Nothing> =
        (transformer ?: ObservableTransformer { it }) as ObservableTransformer<Any?, Nothing>
}
