/*
 * Closes whichever create-application screen owns this receiver when the matching broadcast
 * arrives, so the personal or company application flow ends in one step. Each screen that
 * registers it passes itself in. onReceive tests that activity against a fixed set of screen types
 * and calls finish on a match. An activity of any other type is left open.
 */
package com.dalronor.BillOfLade.ui.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarBrandActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarSeriesActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContactListActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataFeeListActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataOneActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.MasterPersonActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyGuarantorListActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyMasterActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CreateCompanyContractActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.WhetherBindingCompanyActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.CreatePersonContractActivity

/**
 * 结束创建申请流程页面的广播接收者
 *
 */
class FinishCreateApplyActivityReceiver(private val mActivity: Activity) : BroadcastReceiver() {


    /**
     * The intent's contents are never read, so any broadcast this receiver is registered for
     * finishes the activity.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Each type gets its own independent check rather than an else-if chain, so adding a
        // screen only needs another block like these.
        if (mActivity is CreatePersonContractActivity) {
            (mActivity as CreatePersonContractActivity).finish()
        }
        if (mActivity is MasterPersonActivity) {
            (mActivity as MasterPersonActivity).finish()
        }
        if (mActivity is ContactListActivity) {
            (mActivity as ContactListActivity).finish()
        }
        if (mActivity is LoansDataOneActivity) {
            (mActivity as LoansDataOneActivity).finish()
        }
        if (mActivity is LoansDataFeeListActivity) {
            (mActivity as LoansDataFeeListActivity).finish()
        }
        // These are the same brand and series pickers that FinishCarModelActivityReceiver closes,
        // so either broadcast ends them.
        if (mActivity is CarBrandActivity) {
            (mActivity as CarBrandActivity).finish()
        } else if (mActivity is CarSeriesActivity) {
            (mActivity as CarSeriesActivity).finish()
        }
        // The company-flow screens follow. Together with the personal-flow ones above, a single
        // broadcast clears the flow whichever branch the user took.
        if (mActivity is WhetherBindingCompanyActivity) {
            (mActivity as WhetherBindingCompanyActivity).finish()
        }
        if (mActivity is CreateCompanyContractActivity) {
            (mActivity as CreateCompanyContractActivity).finish()
        }
        if (mActivity is CompanyMasterActivity) {
            (mActivity as CompanyMasterActivity).finish()
        }
        if (mActivity is CompanyGuarantorListActivity) {
            (mActivity as CompanyGuarantorListActivity).finish()
        }
    }

}
