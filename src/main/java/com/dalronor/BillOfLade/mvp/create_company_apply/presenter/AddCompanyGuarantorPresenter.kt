/*
 * Drives the screen for adding a guarantor to an existing application, where the guarantor is
 * either a person or a company. For a person, a granted permission request leads to fetching a
 * server signature for a random nonce. That signature initialises the WbCloudOcrSDK ID-card scan,
 * and a successful scan opens the scan-result screen. getTencentSign must set mNonce before
 * startOcrScan reads it. Both submit methods copy the view's inputs into the view's GuarantorBean,
 * validate them in a fixed order, post the bean as JSON and return it to the view with the
 * customer id from the server. sendMsgGetVerify requests the SMS code that the person form needs.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyGuarantorAddActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CompanyGuarantorModel
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.AndPermission

class AddCompanyGuarantorPresenter : BasePresenter<CompanyGuarantorAddActivity, CompanyGuarantorModel>() {
    private val mOcrModel = OCRModel()
    /**
     * Read through the Preference delegate under key "applyUserId", with an empty default. It is
     * stamped as inputuserid on every submitted guarantor, personal or company.
     */
    private val mUserId: String by Preference("applyUserId", "")

    /**
     * Random nonce shared by getTencentSign, which generates and signs it, and startOcrScan, which
     * passes it to the SDK. It starts empty and is replaced on every sign request, so the SDK must
     * be started with the nonce that the current signature covers.
     */
    private var mNonce: String = ""

    /**
     * Asks for storage and camera at runtime before any OCR work. The flow continues to
     * getTencentSign only when both are granted.
     */
    fun requestAndroidPermission() {
        AndPermission.with(view)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .rationale(RuntimeRationale())
                .onGranted {
                    getTencentSign()
                }.onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }.start()
    }

    fun getTencentSign() {
        // A fresh 32-letter nonce is made for each attempt. It is stored before the request, so
        // startOcrScan, called from the response, reads the same value.
        mNonce = StringUtils.randomAlphabetic(32)
        val ocrSignRequestParamsBean = mOcrModel.getOcrSignParams(mNonce)
        mOcrModel.requestOcrSign(ocrSignRequestParamsBean)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SignResponse>() {
                    override fun call(result: SignResponse) {
                        val nonceSign = result.nonceSign
                        // An empty signature is treated as a failure, and the scan is not started.
                        if (!TextUtils.isEmpty(nonceSign)) {
                            startOcrScan(nonceSign)
                        } else {
                            view.showToast("获取OCR签名失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Precondition: sign must be the server signature for the current mNonce, because both go into
     * the SDK parameter bundle.
     */
    fun startOcrScan(sign: String) {
        val startOcrSDKParamsBundle: Bundle = mOcrModel.getStartOcrSDKParamsBundle(sign, mNonce, true)
        // The SDK login must succeed before startActivityForOcr may be called, so the scan is
        // launched only from onLoginSuccess.
        WbCloudOcrSDK.getInstance().init(view, startOcrSDKParamsBundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                WbCloudOcrSDK.getInstance().startActivityForOcr(view, object : WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(resultCode: String?, resultMsg: String?) {
                        // Only result code "0" counts as success. The result screen is opened with
                        // a flag marking that the scan came from the guarantor form. No recognised
                        // data is put into the intent here.
                        if ("0" == resultCode) {
                            val intent = Intent(view, OCRScanIDCardResultActivity::class.java)
                            intent.putExtra("key_is_form_guarantor_add_activity", true)
                            view.startActivity(intent)
                        } else {
                            // Any other result code is only logged, and the user sees no message.
                            MLog.d("识别失败")
                        }
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) // WBOCRTYPEMODE.WBOCRSDKTypeNormal 普通身份证扫描
            }

            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                // A login failure is shown as the raw error code plus the text that OCRModel maps
                // it to.
                ToastUtils.showShort("$errorCode:${OCRModel.getOcrErrorMsg(errorCode)}")
            }
        })
    }

    /**
     * Personal guarantor submit. Fields are copied into the bean before validation, so the view's
     * bean keeps the edits even when a check fails. customerrelation is not set here and must
     * already be on the bean that the view returns.
     */
    fun submitPersonalBaseInfo() {
        val bean: CreateAppBean? = view.getCreateAppBean()
        val guarantorBean = view.getGuarantorBean()
        val customerName = view.getCustomerName()
        // Upper-cased so that a trailing letter in the ID number is validated and stored in one
        // form.
        val customerIdCard = view.getCustomerIdCard().toUpperCase()
        val customerPhone = view.getCustomerPhone()
        val verifyCode = view.getVerifyCode()

        // serialno and applyId become null when the view has no CreateAppBean. In that case
        // checkInputContent closes the screen before anything is sent.
        guarantorBean.serialno = bean?.serialno
        guarantorBean.customername = customerName
        guarantorBean.certid = customerIdCard
        guarantorBean.inputuserid = mUserId
        guarantorBean.phone = customerPhone
        guarantorBean.verificationCode = verifyCode
        guarantorBean.requestType = "1"
        guarantorBean.applyId = bean?.applyId
        if (checkInputContent(guarantorBean, bean)) {
            val json = GsonUtil.toJson(guarantorBean)
            model.savePersonalGuarantorDetail(json)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<String>() {
                        override fun call(result: String) {
                            // The server's string result is kept as the new guarantor's customerid
                            // before the bean goes back to the view.
                            guarantorBean.customerid = result
                            view.submitDataSuccess(guarantorBean)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and returns false.
     * The order is: application present, relation chosen, name, ID number format, ID differs from
     * the main applicant's, phone format, verification code format. A missing application also
     * finishes the activity.
     */
    private fun checkInputContent(guarantorBean: GuarantorBean, createAppBean: CreateAppBean?): Boolean {
        if (createAppBean == null) {
            view.showToast("获取申请信息为空，请重试")
            view.finish()
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.customerrelation)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_with_applicant_relation))
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.customername)) {
            view.showToast("请扫描或者手动输入客户姓名")
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.certid) || !RegexUtil.isLegalIdCardCode(guarantorBean.certid)) {
            view.showToast("请扫描或者手动输入客户身份证号码")
            return false
        }
        // Rejects the main applicant as their own guarantor, using an exact string match of the
        // two ID numbers.
        if (guarantorBean.certid == createAppBean.certid) {
            view.showToast("请勿添加主申人为保证人")
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.phone) || !RegexUtil.isLegalPhone(guarantorBean.phone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.verificationCode) || !RegexUtil.isVerificationCode(guarantorBean.verificationCode)) {
            view.showToast("请输入6位数字验证码")
            return false
        }
        return true
    }

    /**
     * Company counterpart of checkInputContent, with the same stop-at-first-failure rule. Instead
     * of the person fields, it checks companyName and tests the certId field against the social
     * credit code pattern. It requires no phone or verification code.
     */
    private fun checkCpInputContent(guarantorBean: GuarantorBean, createAppBean: CreateAppBean?): Boolean {
        if (createAppBean == null) {
            view.showToast("获取申请信息为空，请重试")
            view.finish()
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.customerrelation)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_with_applicant_relation))
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.companyName)) {
            view.showToast(UIUtil.getString(R.string.please_input_company_name))
            return false
        }
        if (TextUtils.isEmpty(guarantorBean.certId) || !RegexUtil.isLegalSocialCreditCode(guarantorBean.certId)) {
            view.showToast("请输入统一社会信用代码")
            return false
        }
        if (guarantorBean.certId == createAppBean.certid) {
            view.showToast("请勿添加主申人为保证人")
            return false
        }
        return true
    }

    /**
     * Company guarantor submit. Unlike the personal path, it sets no phone, verification code or
     * requestType, and it validates with checkCpInputContent.
     */
    fun submitCompanyBaseInfo() {
        val bean: CreateAppBean? = view.getCreateAppBean()
        val guarantorBean = view.getGuarantorBean()
        val companyName = view.getCompanyName()
        // Upper-cased before the social credit code pattern check and the comparison with the
        // applicant's certid.
        val companyIdCard = view.getCompanyIdCard().toUpperCase()

        guarantorBean.serialno = bean?.serialno
        guarantorBean.companyName = companyName
        guarantorBean.certId = companyIdCard
        guarantorBean.inputuserid = mUserId
        guarantorBean.applyId = bean?.applyId

        if (checkCpInputContent(guarantorBean, bean)) {

            val json = GsonUtil.toJson(guarantorBean)
            model.saveCompanyGuarantorDetail(json)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<String>() {
                        override fun call(result: String) {
                            guarantorBean.customerid = result
                            view.submitDataSuccess(guarantorBean)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * The phone is validated locally first. An empty or malformed number shows a toast and sends
     * no request.
     */
    fun sendMsgGetVerify() {
        val customerPhone = view.getCustomerPhone()
        if (!TextUtils.isEmpty(customerPhone) && RegexUtil.isLegalPhone(customerPhone)) {
            val params = HashMap<String, String>()
            params["phoneNums"] = customerPhone
            PreliminaryReviewModel()
                    .sendMessage(params)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<VerificationCodeBean>() {
                        override fun call(result: VerificationCodeBean) {
                            view.sendMsgSuccess(result)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Errors go to sendMsgFailed rather than a plain toast, so the view
                            // decides how to react to a failed send.
                            view.sendMsgFailed(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
        }
    }
}
