/*
 * Backs the precise cost calculator fragment. One call loads product configuration for the chosen
 * product and term; the other checks the form and posts a RequestCostBean to compute costs. Both
 * read their values from the fragment at call time and pass the model's Observable through the
 * same transformer chain, tied to the fragment's lifetime. Each reports either the result or a
 * readable error message through fragment callbacks.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.bean.create_apply.CostCalcResultBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.LoansDataModel
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestCostBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcPreciseFragment
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.FragmentEvent

import java.util.HashMap

class CalcFeePresenter : BasePresenter<CalcPreciseFragment, LoansDataModel>() {

    /**
     * typeno takes the product's productId here. A null product child sends null for it and for
     * the cooperation mode.
     */
    fun getProductConfigData() {
        val productChild = view.getProductChild()
        val param = HashMap<String, String?>()
        param["typeno"] = productChild?.productId
        param["term"] = view.getPeriods()
        // A null or empty cooperation mode makes ishelpcredit "1"; otherwise the mode string
        // itself is sent.
        param["ishelpcredit"] = if (TextUtils.isEmpty(productChild?.putoutcooperationmode)) {
            "1"
        } else {
            productChild?.putoutcooperationmode
        }
        model.queryLoanInfoInfo(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<ProductConfigNapeBean>() {

                    override fun call(result: ProductConfigNapeBean) {
                        view.queryProductConfigSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.queryProductConfigFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * The checks run in this order: product, car price, term, first payment ratio. Each stops at
     * the first one missing and shows a toast, so only one message appears and no request is made.
     */
    fun calculateCostAmount() {
        val productChild = view.getProductChild()
        val carPrice = view.getCarPrice()
        val selectTerm = view.getSelectTerm()
        val firstPaymentRatio = view.getFirstPaymentRatio()

        if (productChild == null) {
            view.showToast("请选择产品")
            return
        }

        if (TextUtils.isEmpty(carPrice)) {
            view.showToast("请输入车辆售价")
            return
        }

        if (selectTerm == null) {
            view.showToast("请选择融资期数")
            return
        }

        if (TextUtils.isEmpty(firstPaymentRatio)) {
            view.showToast("请输入首付比例")
            return
        }

        // getCalculateParam reads the fragment again rather than reusing the checked values.
        // Repayment method, fee list and mFeeItemId are sent without any check here.
        model.calculateCostAmount(getCalculateParam())
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(view.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<CostCalcResultBean>() {

                    override fun call(result: CostCalcResultBean) {
                        view.calculateCostItemSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.calculateCostItemFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Business info is not validated. Rate type is null when the view has no business bean.
     */
    private fun getCalculateParam(): RequestCostBean {
        val param = RequestCostBean()
        val businessBean = view.getBusinessInfo()
        val productChild = view.getProductChild()
        param.vehicleprice = view.getCarPrice()
        param.paymentrate = view.getFirstPaymentRatio()
        param.rateType = businessBean?.ratetype
        param.repaymentmethod = view.getRepaymentTye()
        param.putoutcooperationmode = productChild?.putoutcooperationmode
        // productsupertype takes typeno and versionid takes typeversion, while the configuration
        // query uses productId.
        param.productsupertype = productChild?.typeno
        param.term = view.getSelectTerm()
        param.feeList = view.getFeeList()
        param.feechangetermid = view.mFeeItemId
        param.versionid = productChild?.typeversion
        return param
    }
}
