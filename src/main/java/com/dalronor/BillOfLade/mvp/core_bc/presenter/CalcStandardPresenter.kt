/*
 * Checks the standard calculator's amount, term and annual rate, then packs them with the
 * repayment code into a flat map. It posts the map through the model and hands the server's result
 * or a readable error message to the fragment. The request is bound to fragment DESTROY, so no
 * callback arrives after the fragment is destroyed.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.LoansDataModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcStandardFragment
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.FragmentEvent

import java.util.HashMap

/**
 * Presenter for CalcStandardFragment. It sends amount, term, annual rate and repayment method and
 * returns the server's result string as-is.
 */
class CalcStandardPresenter : BasePresenter<CalcStandardFragment, LoansDataModel>() {

    fun calculateCostAmount() {
        val loansSum = view.getLoanAmount()
        val period = view.getLoanPeriods()
        val rate = view.getLendingRates()

        // The checks go amount, then term, then rate. The first empty one triggers a toast and
        // ends the call before any request is built.
        if (TextUtils.isEmpty(loansSum)) {
            view.showToast("请输入融资金额")
            return
        }

        if (TextUtils.isEmpty(period)) {
            view.showToast("请选择融资期数")
            return
        }

        if (TextUtils.isEmpty(rate)) {
            view.showToast("请输入年利率")
            return
        }

        val param = HashMap<String, String>()
        param["creditrate"] = rate
        param["loanSum"] = loansSum
        param["term"] = period
        // The repayment code comes from the fragment's current selection and is not checked here.
        param["repaymentmethod"] = view.mCurRepayment.code

        model.calculateStandardCost(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(view.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<String>() {

                    override fun call(result: String) {
                        view.calculateSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.calculateFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
