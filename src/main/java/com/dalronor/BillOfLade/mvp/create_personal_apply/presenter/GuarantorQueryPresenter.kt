/*
 * Lists a contract's guarantors and deletes a single guarantor for the guarantor list screen. The
 * list query always asks for attachment type A0017 under the view's compact number. A delete sends
 * the guarantor's customer id, serial number and moveId. Results and errors go back through view
 * callbacks.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorListActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

class GuarantorQueryPresenter : BasePresenter<GuarantorListActivity, GuarantorModel>() {

    /**
     * No filtering is applied. A failed load goes to queryGuarantorFailed rather than a toast, so
     * the activity handles that case itself.
     */
    fun queryGuarantorList() {
        val map: MutableMap<String, String?> = HashMap()
        map["serialno"] = view.getCompactNo()
        map["type"] = "A0017"
        model.queryGuarantorList(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<ArrayList<GuarantorBean>?>() {
                    // The result is typed as nullable and passed on unchanged, so
                    // queryGuarantorSuccess must accept null.
                    override fun call(result: ArrayList<GuarantorBean>?) {
                        (view as GuarantorListActivity).queryGuarantorSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.queryGuarantorFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * This chain has no DataTransformer, so the subscriber receives the whole BaseBean wrapper.
     * Its content is ignored, and any emission is treated as a completed delete.
     */
    fun deleteGuarantor(guarantorBean: GuarantorBean) {
        val id: String? = guarantorBean.customerid
        val map: MutableMap<String, String?> = HashMap()
        map["customerid"] = id
        map["serialno"] = guarantorBean.serialno
        map["moveId"] = guarantorBean.moveId
        model.deleteGuarantor(map)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        view.deleteGuarantorSuccess()
                    }

                    // Delete failures are shown as a toast, unlike list failures, which go to
                    // queryGuarantorFailed.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
