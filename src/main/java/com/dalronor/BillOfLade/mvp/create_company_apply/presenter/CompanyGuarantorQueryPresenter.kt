/*
 * Drives the company guarantor list screen: it loads the guarantors of the current application,
 * deletes one, checks on the server whether the list is complete before moving on, and fetches the
 * contract detail. Each method reads what it needs from the view and builds a parameter map. It
 * then subscribes to a model request wrapped in the network transformer, a fresh
 * ProgressTransformer on the view and a destroy-bound lifecycle, so callbacks stop once the
 * activity is gone. Results and failures go back to the view through its callbacks or a toast.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyGuarantorListActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CompanyGuarantorModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

class CompanyGuarantorQueryPresenter: BasePresenter<CompanyGuarantorListActivity, CompanyGuarantorModel>() {

    fun queryGuarantorList() {
        val application=view.getCompanyApplyBean()
        val param= hashMapOf<String, Any?>()
        // The application bean may be null. In that case serialno and applyId are sent as null
        // entries rather than left out.
        param["serialno"] = application?.serialno
        param["applyId"] = application?.applyId
        model.queryCpGuarantorList(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<ArrayList<GuarantorBean>>(){
                    override fun call(result: ArrayList<GuarantorBean>) {
                        view.queryGuarantorListSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.queryGuarantorFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun deleteGuarantor(guarantorBean: GuarantorBean) {
        val param= hashMapOf<String, Any?>()
        // Four fields of the chosen guarantor identify the record to remove. The list is not
        // reloaded here, so any refresh depends on the view's delete callback.
        param["customerid"] = guarantorBean.customerid
        param["serialno"] = guarantorBean.serialno
        param["customertype"] = guarantorBean.customertype
        param["moveId"] = guarantorBean.moveId

        model.deleteGuarantor(param)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>(){
                    override fun call(result: BaseBean<String>) {
                        view.deleteGuarantorSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun checkGuarantorListComplete() {
        val application=view.getCompanyApplyBean()
        val param= hashMapOf<String, Any?>()
        param["serialno"] = application?.serialno

        model.checkGuarantorIsComplete(param)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>(){
                    // Only a successful response opens the next screen, and its body is not read.
                    // Any error goes to checkDataFailed with the handled message.
                    override fun call(result: BaseBean<String>) {
                        view.startLoansDataOneActivity()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.checkDataFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun queryContractDetail() {
        // userId is read through the Preference delegate under the key applyUserId, with an empty
        // string as its given default.
        val userId: String by Preference("applyUserId", "")
        val application = view.getCompanyApplyBean()
        // This local model shadows the presenter's CompanyGuarantorModel, so the contract detail
        // request goes through a new MasterPersonModel instead.
        val model = MasterPersonModel()
        val param = hashMapOf<String, Any?>()
        param["custid"] = userId
        param["objectno"] = application?.serialno
        model.queryCompactDetail(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<CompactDetailBean>(){
                    override fun call(result: CompactDetailBean) {
                        view.queryCompactDetailSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
