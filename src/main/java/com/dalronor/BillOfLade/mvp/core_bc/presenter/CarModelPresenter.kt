/*
 * Loads the car model descriptions for the brand and series held in the activity's mLoanInfoBean,
 * through the shared SelectCarTypeModel. The response passes through DataTransformer,
 * NetTransformer and the view's multiple-status transformer, and is bound to the activity's
 * DESTROY event. An empty list goes to requestDataIsEmpty. A non-empty list is relabelled by
 * handlerCarModel before it goes to requestCarModelSuccess.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.SelectCarTypeModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarModelActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.StringUtils
import com.trello.rxlifecycle2.android.ActivityEvent

class CarModelPresenter : BasePresenter<CarModelActivity, SelectCarTypeModel>() {

    /**获取车型描述列表信息*/
    fun requestDescriptionList() {
        // mLoanInfoBean must already be set on the activity, because its brandid and seriesid
        // choose which list is fetched.
        val loanData: LoanInfoBean = view.mLoanInfoBean
        model.getCarDescriptionList(loanData.brandid, loanData.seriesid)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getMultipleStatusViewTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<CarDetail>>() {
                    override fun call(result: List<CarDetail>) {
                        if (result.isEmpty()) {
                            // requestDataIsEmpty is used only for a successful but empty response.
                            // Failures go to onError instead.
                            view.requestDataIsEmpty()
                        }else{
                            val handlerCarModel = handlerCarModel(result)
                            view.requestCarModelSuccess(handlerCarModel)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The base handler runs first, and then a toast shows the readable message
                        // from ExceptionHandle.
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }

                })
    }

    /**
     * Writes fullName on each item in place. The name is cartype, then either ";" or
     * ";车型发布月份:<month>;", then "出厂日期:<year>;" when a year exists. The returned list is the input
     * list.
     */
    private fun handlerCarModel(list: List<CarDetail>): List<CarDetail> {
        list.forEach {
            val month = StringUtils.getNotNullString(it.monthgroup)
            val monthStr = if (TextUtils.isEmpty(month)) ";" else ";车型发布月份:$month;"
            val year = StringUtils.getNotNullString(it.productionyear)
            val yearStr = if (TextUtils.isEmpty(year)) "" else "出厂日期:$year;"
            val fullName = "${it.cartype}$monthStr$yearStr"
            it.fullName = fullName
        }
        return  list
    }
}
