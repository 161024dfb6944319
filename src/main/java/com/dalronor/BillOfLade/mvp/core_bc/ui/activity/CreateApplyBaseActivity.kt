/*
 * Serves as a base for activities that must close when a broadcast with
 * FINISH_CREATE_APPLY_ACTIVITY_RESULT_ACTION arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.IntentFilter
import android.os.Bundle

import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.ui.receiver.FinishCreateApplyActivityReceiver

abstract class CreateApplyBaseActivity<P> : MvpActivity<P>() {
    /**
     * 关闭新增界面Action
     */
    companion object {
        /**
         * Senders must use this exact action string for the receiver to match.
         */
        const val FINISH_CREATE_APPLY_ACTIVITY_RESULT_ACTION = "finish_create_apply_activity_result_action"
    }

    /**
     * Set in onCreate. onDestroy relies on it having been set.
     */
    private lateinit var mFinishCreateApplyActivityReceiver: FinishCreateApplyActivityReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册关闭界面Receiver
        registerFinishActivityReceiver()
    }


    private fun registerFinishActivityReceiver() {
        //注册关闭新增界面广播
        mFinishCreateApplyActivityReceiver = FinishCreateApplyActivityReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(FINISH_CREATE_APPLY_ACTIVITY_RESULT_ACTION)
        registerReceiver(mFinishCreateApplyActivityReceiver, intentFilter)
    }

    override fun onDestroy() {
        // Unregisters before calling super.onDestroy.
        unregisterReceiver(mFinishCreateApplyActivityReceiver)
        super.onDestroy()
    }

}
