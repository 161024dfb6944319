/*
 * Validates what the user entered for either a guarantor or the main applicant, then builds an
 * SRejectionBean and saves it through the model's saveAuditData. On success the returned string
 * becomes the bean's moveId, and the bean goes back to the view through checkPass. A separate call
 * fetches spouse data for the application's customer and passes the result to querySpouseSuccess.
 * Both requests run through the same chain: data and network transformers, the view's progress
 * transformer, then binding to the destroy event. Any error is shown as a toast.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.bean.create_apply.SpouseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil

class SecondRejectionVerifyPresenter : BasePresenter<SecondRejectionVerifyActivity, UserModel>() {

  /**
   * The checks run in a fixed order, and the first one that fails shows a toast and returns
   * without sending anything. The relationship is required only in guarantor mode.
   */
  fun checkContent() {
    val appBean = view.getAppBean()
    val isGuarantor = view.getIsGuarantorType()
    val relation = view.getRelationship()
    val name = view.getName()
    val phone = view.getPhone()
    val warnMsg = if (isGuarantor) "请输入保证人姓名" else "请输入主申人姓名"
    if (isGuarantor && TextUtils.isEmpty(relation)) {
      view.showToast("请选择与主申人关系");
      return
    }
    if (TextUtils.isEmpty(name)) {
      view.showToast(warnMsg)
      return
    }
    // An empty phone fails before RegexUtil is called, so the regex only ever sees non-empty
    // input.
    if (TextUtils.isEmpty(phone) || !RegexUtil.isLegalPhone(phone)) {
      view.showToast("请输入正确的手机号码")
      return
    }
    // Blocks adding the application's own customer as a guarantor, for example when customername
    // "A" equals the entered name "A". The check is skipped when appBean is null or its
    // customername is empty.
    if (isGuarantor && !TextUtils.isEmpty(appBean?.customername) && appBean?.customername == name) {
      view.showToast("请勿添加主申人为保证人")
      return
    }
    // Each delegate reads a stored preference and falls back to an empty string when the key is
    // missing.
    val providersCode: String by Preference("providers_code_key", "")
    val providersName: String by Preference("providers_name_key", "")
    val userId: String by Preference("applyUserId", "")
    val bsScope: String by Preference("business_scope", "")
    val beanData = SRejectionBean()
    // The guarantor branch copies the serial number, applicant name, manager fields and applyId
    // from appBean, so they end up null if appBean is null. The applicant branch leaves those
    // fields unset and adds the business scope instead.
    if (isGuarantor) {
      beanData.objectno = appBean?.serialno
      beanData.type = "2"
      beanData.actionStatus = "2"
      beanData.actionType = "1"
      beanData.applyName = appBean?.customername
      beanData.customerType = "03"
      beanData.producttype = "01"
      beanData.businessType = "01"
      beanData.providerscode = providersCode
      beanData.providersname = providersName
      beanData.customername = name
      beanData.mobileno = phone
      beanData.inputuserId = userId

      beanData.isUseCar = "2"
      beanData.isAnchored = appBean?.isAnchored()
      beanData.manageusername = appBean?.managername
      beanData.manageuserid = appBean?.manageuserid
      beanData.relationship = relation
      beanData.applyId = appBean?.applyId
    } else {
      beanData.type = "1"
      beanData.actionType = "2"
      beanData.customerType = "03"
      beanData.producttype = "01"
      beanData.businessType = "01"
      beanData.providerscode = providersCode
      beanData.providersname = providersName

      beanData.inputuserId = userId
      beanData.customername = name
      beanData.mobileno = phone
      beanData.businessScope = bsScope
    }
    model.saveAuditData(beanData)
        .compose(DataTransformer())
        .compose(NetTransformer())
        .compose(view.progressTransformer)
        .compose(bindUntilOnDestroyEvent())

        .subscribe(object : RxSubscribe<String>() {
          override fun call(t: String) {
            // The saved record's id is written into the same bean before it is handed to the view.
            beanData.moveId = t
            view.checkPass(beanData)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            view.showToast(ExceptionHandle.handleExceptionMsg(e))
          }
        })

  }

  /**
   * The map carries the customerId from appBean, which is null if appBean is null. The request
   * goes through a newly created GuarantorModel, not the presenter's model.
   */
  fun querySpouseData(){
    val appBean = view.getAppBean()
    val map = HashMap<String,Any?>()
    map["customerId"] = appBean?.customerid
    GuarantorModel()
        .queryGuarantorSpouse(map)
        .compose(DataTransformer())
        .compose(NetTransformer())
        .compose(view.progressTransformer)
        .compose(bindUntilOnDestroyEvent())

        .subscribe(object : RxSubscribe<SpouseBean>(){
          override fun call(t: SpouseBean) {
            view.querySpouseSuccess(t)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            view.showToast(ExceptionHandle.handleExceptionMsg(e))
          }
        })
  }
}
