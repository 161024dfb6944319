/*
 * Loads the guarantor list for the compact number and attachment type that the view supplies. For
 * attachment types A0064 and A0065, only entries marked as co-borrowers are kept before the list
 * goes to the activity. Errors become a toast.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.presenter

import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorAttachListActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 按附件类型查询担保人列表
 */
class GuarantorAttachListPresenter : BasePresenter<GuarantorAttachListActivity, GuarantorModel>() {

    /**
     * The map values are nullable, so a null compact number or type from the view is passed into
     * the query as is.
     */
    fun queryGuarantorList() {
        // Read once, so the filter in the callback checks the same type that was queried.
        val docType = view.getAttachType()
        val map: MutableMap<String, String?> = HashMap()
        map["serialno"] = view.getCompactNo()
        map["type"] = docType
        model.queryGuarantorList(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<ArrayList<GuarantorBean>>() {
                    override fun call(result: ArrayList<GuarantorBean>) {
                        // For these two types the list is pruned in place through the iterator,
                        // which allows removal while iterating. An entry stays only when
                        // hasCoBorrower equals "1": the flags "1", "0" and null leave one entry.
                        // Other types pass through unchanged.
                        if ("A0065" == docType
                                || "A0064" == docType) {
                            //只保留共同借款人
                            val iterator = result.iterator()
                            while (iterator.hasNext()) {
                                if ("1" != iterator.next().hasCoBorrower) iterator.remove()
                            }
                        }
                        (view as GuarantorAttachListActivity).queryGuarantorSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
