/*
 * Fills in the request bean supplied by the view with the stored provider and user values plus
 * fixed codes, then saves it with saveAuditData. On success the returned string is set as moveId
 * and the bean is passed to submitDataSuccess. On failure the view shows a toast.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SendSecondRejectionResultActivity
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference

class SendSecondRejectionResultPresenter : BasePresenter<SendSecondRejectionResultActivity, UserModel>() {

  fun generateMoveId() {
    val providersCode: String by Preference("providers_code_key", "")
    val providersName: String by Preference("providers_name_key", "")
    val userId: String by Preference("applyUserId", "")
    // The view's bean is changed in place, so the caller's object also receives every field set
    // below.
    val beanData: SRejectionBean = view.getRequestBean()
    beanData.providerscode = providersCode
    beanData.providersname = providersName
    beanData.inputuserId = userId

    // These fixed codes are the same ones the guarantor branch of
    // SecondRejectionVerifyPresenter.checkContent sets.
    beanData.type = "2"
    beanData.actionStatus = "2"
    beanData.actionType = "1"
    beanData.customerType = "03"
    beanData.producttype = "01"
    beanData.businessType = "01"
    beanData.isUseCar = "2"

    model.saveAuditData(beanData)
        .compose(DataTransformer())
        .compose(NetTransformer())
        .compose(view.progressTransformer)
        .compose(bindUntilOnDestroyEvent())

        .subscribe(object : RxSubscribe<String>() {
          override fun call(t: String) {
            // The moveId is stored on the bean before the view is notified, so submitDataSuccess
            // receives the completed bean.
            beanData.moveId = t
            view.submitDataSuccess(beanData)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            view.showToast(ExceptionHandle.handleExceptionMsg(e))
          }
        })
  }
}
