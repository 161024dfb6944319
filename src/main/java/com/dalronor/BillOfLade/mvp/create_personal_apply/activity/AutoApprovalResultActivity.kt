/*
 * Shows the result screen after an automatic approval and decides where the user goes next. Every
 * exit first broadcasts the same action string. The title back area, the contract-manager button
 * and the hardware back key then all take one shared route to ContractManagerActivity. The
 * back-home button takes its own route: it opens MainActivity with 0, broadcasts, and finishes
 * this screen.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContractManagerActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity

class AutoApprovalResultActivity : MvcActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_auto_audit_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(ViewIds.tvTitleText).setText(R.string.automatic_approval)
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener { startContractManagerActivity() }
        findViewById<Button>(ViewIds.btnBackHome).setOnClickListener {
            MainActivity.startMainActivity(this, 0)
            val intent = Intent()
            // The home button repeats this broadcast inline instead of calling
            // startContractManagerActivity, because it goes to MainActivity rather than
            // ContractManagerActivity.
            intent.action = "finish_create_apply_activity_result_action"
            sendBroadcast(intent)
            finish()
        }
        findViewById<Button>(ViewIds.btnToContractManager).setOnClickListener { startContractManagerActivity() }
    }

    /**
     * Sends the broadcast before forwardAndFinish. Receivers for this exact action string hear of
     * it before this screen closes.
     */
    private fun startContractManagerActivity() {
        val intent = Intent()
        intent.action = "finish_create_apply_activity_result_action"
        sendBroadcast(intent)
        forwardAndFinish(ContractManagerActivity::class.java)
    }

    /**
     * Returning true stops the default back handling, so back follows the same route as the title
     * back area instead of just closing this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startContractManagerActivity()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
