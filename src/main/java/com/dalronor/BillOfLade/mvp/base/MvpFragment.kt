/*
 * Ties a presenter of type P to the fragment's lifecycle: each overridden callback first runs the
 * superclass version, then passes the same arguments to the presenter. The subclass supplies the
 * presenter through getP, and it is built once, on first use. It is reached through a cast to
 * BasePresenter, so P must be a BasePresenter subtype or the first forwarded callback throws
 * ClassCastException.
 */
package com.dalronor.BillOfLade.mvp.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

abstract class MvpFragment<P> : MvcFragment() {

    /**
     * Built on first access, so getP is called once and the same instance serves every later callback.
     */
    @get:JvmName("mPresenterLazy")
    val mPresenter: P by lazy { getP() }

    /**
     * The annotation above renames the property getter on the JVM, so this function can keep the
     * getMPresenter name for Java callers without a signature clash.
     */
    fun getMPresenter(): P = mPresenter

    /**
     * This casts again on every read. Whichever forwarded callback runs first triggers the lazy
     * initializer, so that callback decides when getP is called.
     */
    private val basePresenter: BasePresenter<*, *>
        get() = mPresenter as BasePresenter<*, *>

    /**
     * Supplies the presenter; called once, lazily, on the first access to [mPresenter].
     */
    abstract fun getP(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basePresenter.apply { onCreate(savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        basePresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        basePresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        basePresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        basePresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        basePresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        basePresenter.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        basePresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        basePresenter.onAttach(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basePresenter.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        basePresenter.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        basePresenter.onDetach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        basePresenter.onActivityCreated(savedInstanceState)
    }

}
