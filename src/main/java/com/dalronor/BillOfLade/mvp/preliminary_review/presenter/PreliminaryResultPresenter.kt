/*
 * Fetches the preliminary review result for the audit number the view holds and shows it on the
 * result screen. The audit type picks which query address the model uses, and the reply goes
 * through the shared transformer chain, bound to the view's destroy event, to
 * showPreliminaryStatus, or on error to a toast.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.presenter

import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreliminaryReviewResultActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer

class PreliminaryResultPresenter : BasePresenter<PreliminaryReviewResultActivity, PreliminaryReviewModel>() {
    fun requestPreliminaryResult() {
        val number: String = view.getAuditNo()
        val auditType: String = view.getAuditType()
        //请求查询初审数据
        var auditQueryType: String = UrlContent.QUERY_PRELIMINARY_RESULT
        //审核类型为 05 时，改用按 ID 查询审核结果的地址
        if (auditType == "05") {
            auditQueryType = UrlContent.QUERY_AUDIT_RESULT_BY_ID
        }
        // Any audit type other than "05", including an empty one, uses QUERY_PRELIMINARY_RESULT;
        // the same audit number is sent either way.
        model.requestPreliminaryResult(number, auditQueryType)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<PreliminaryResultBean>() {
                    override fun call(result: PreliminaryResultBean) {
                        view.showPreliminaryStatus(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The base subscriber handles the error first, then ExceptionHandle turns
                        // it into the text shown in the toast.
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }

                })
    }
}
