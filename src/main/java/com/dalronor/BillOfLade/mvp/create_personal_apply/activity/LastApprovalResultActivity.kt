/*
 * Confirmation screen shown after an application is submitted, displaying the contract number of
 * the CreateAppBean passed in by startApplyCompleteActivity. Every exit (title back, the hardware
 * back key and both buttons) sends a broadcast with the same finish action and finishes this
 * screen. Back and the contract-list button lead to the contract manager, and the home button
 * leads to the main screen.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContractManagerActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.utils.StatusBarUtils

import kotlinx.android.synthetic.main.activity_compact_last_result.*

/**
 * 生成借款合同号的界面
 */
class LastApprovalResultActivity : MvcActivity() {

    private var mCreateAppBean:CreateAppBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_compact_last_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setLightStatusBar(this, true)
        tvTitleText.setText(R.string.submit_done)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The extra must be present, since casting null to the non-null type throws. After that
        // cast succeeds, the !! below cannot fail.
        mCreateAppBean = intent.getSerializableExtra(GET_AN_SHUO_BEAN_KEY) as CreateAppBean
        // The serial number is wrapped in a red font tag and rendered through Html.fromHtml. A
        // null serialno shows as the text "null".
        val text = "合同单号<font color='red' size='14'>${mCreateAppBean!!.serialno}</font>"
        tvCompactCode.text = Html.fromHtml(text)
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { v -> startContractManagerActivity() }

        btnBackHome.setOnClickListener { v -> startMainActivity() }
        btnBackContractList.setOnClickListener { v -> startContractManagerActivity() }
    }

    // The finish broadcast is sent before navigating, and forwardAndFinish then opens the contract
    // manager and closes this screen.
    private fun startContractManagerActivity() {
        sendBroadcast(
                Intent().apply {
                    action = "finish_create_apply_activity_result_action"
                }
        )
        forwardAndFinish(ContractManagerActivity::class.java)
    }

    /**
     * 返回首页
     */
    private fun startMainActivity() {
        // The main screen is opened with argument 0, then the broadcast is sent and this screen
        // finishes.
        MainActivity.startMainActivity(this, 0)
        sendBroadcast(
                Intent().apply {
                    action = "finish_create_apply_activity_result_action"
                }
        )
        finish()
    }

    // Back acts like the title back button: it goes to the contract manager and consumes the key.
    // All other keys get the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //点击返回键
            startContractManagerActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        const val GET_AN_SHUO_BEAN_KEY = "get_an_shuo_bean_key"
        const val FRAGMENT_INDEX_FLAG = "fragment_index_flag"

        /**
         * Puts the bean in the intent under GET_AN_SHUO_BEAN_KEY, which processLogic requires.
         */
        fun startApplyCompleteActivity(activity: Context, anShuoBean: CreateAppBean) {
            val intent = Intent(activity, LastApprovalResultActivity::class.java)
            intent.putExtra(GET_AN_SHUO_BEAN_KEY, anShuoBean)
            activity.startActivity(intent)
        }
    }
}
