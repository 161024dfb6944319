package com.dalronor.BillOfLade.mvp.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.ObservableTransformer

/**
 * Fragment 基类：布局为 getLayoutId()，视图创建后依次 initView、addListener、processLogic；
 * 第一次可见时调用一次 onLazyLoadOnce
 */
abstract class MvcFragment : RxFragment() {

    private var lazyLoaded = false

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?, view: View) {}

    open fun addListener() {}

    open fun processLogic(savedInstanceState: Bundle?) {}

    /** 第一次显示时加载数据 */
    open fun onLazyLoadOnce() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState, view)
        addListener()
        processLogic(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded && !isHidden) {
            lazyLoaded = true
            onLazyLoadOnce()
        }
    }

    fun forward(intent: Intent) {
        startActivity(intent)
    }

    fun forward(cls: Class<*>) {
        startActivity(Intent(activity, cls))
    }

    fun showToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /** 请求期间显示加载框 */
    open fun <VT> getProgressTransformer(): ObservableTransformer<VT, VT> = ProgressTransformer(requireActivity())

    /** 有多状态布局的页面覆写；默认原样传递 */
    open fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> = ObservableTransformer { it }

    /** 有下拉刷新的页面覆写；默认原样传递 */
    open fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> = ObservableTransformer { it }

    /*
     * 属性形式（view.progressTransformer 等）供链式调用直接使用：同一个 Transformer 原样传递任意类型，
     * 下游类型由订阅者决定
     */
    val progressTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("progressTransformerOfAny") get() = passAnyType(getProgressTransformer())

    val multipleStatusViewTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("multipleStatusViewTransformerOfAny") get() = passAnyType(getMultipleStatusViewTransformer())

    val smartRefreshTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("smartRefreshTransformerOfAny") get() = passAnyType(getSmartRefreshTransformer())

    @Suppress("UNCHECKED_CAST")
    private fun passAnyType(transformer: ObservableTransformer<Any?, Any?>): ObservableTransformer<Any?, Nothing> =
        transformer as ObservableTransformer<Any?, Nothing>
}
