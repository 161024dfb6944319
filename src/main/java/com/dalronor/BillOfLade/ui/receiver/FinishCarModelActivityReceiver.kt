/*
 * Lets one broadcast close the car brand and car series pickers and hand the chosen loan data to
 * the loan data screen. Each receiver is built around a single activity. onReceive checks that
 * activity's type and either finishes a picker screen or, for LoansDataOneActivity, reads the
 * LoanInfoBean extra and passes it to the registered listener.
 */
package com.dalronor.BillOfLade.ui.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarBrandActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarSeriesActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataOneActivity

/**
 * 选择车款页面的广播接收者
 *
 */
class FinishCarModelActivityReceiver(private val mActivity: Activity) : BroadcastReceiver() {

    //获取选择车款的信息
    private var onSelectCarModelListener: OnSelectCarModelListener? = null

    interface OnSelectCarModelListener {
        fun setSelectResult(bean: LoanInfoBean)
    }

    /**
     * Must be called before the broadcast arrives; until then a received result is dropped.
     */
    fun setOnSelectCarModelListener(onSelectCarModelListener: OnSelectCarModelListener) {
        this.onSelectCarModelListener = onSelectCarModelListener
    }


    /**
     * The intent is only needed for the LoansDataOneActivity branch, so the null check sits there
     * alone.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (mActivity is CarBrandActivity) {
            (mActivity as CarBrandActivity).finish()
        } else if (mActivity is CarSeriesActivity) {
            (mActivity as CarSeriesActivity).finish()
        } else if (mActivity is LoansDataOneActivity && intent != null) {
            // The extra is cast without a check, so a missing or differently typed value under
            // get_loan_bean_key throws instead of being skipped.
            onSelectCarModelListener?.setSelectResult(intent.getSerializableExtra("get_loan_bean_key") as LoanInfoBean)
        }

    }
}
