/*
 * Collects and validates a customer's input on the create-preliminary screen, submits it for
 * preliminary review, and runs the verification-code request and the ID card OCR scan.
 * verifyContent fills the shared mPreliminaryData, and submitPreliminaryData posts it only when
 * that check passes. The OCR path runs in a fixed order: requestAndroidPermission, then
 * getTencentSign, which stores a new nonce in mNonce and fetches a signature, then startOcrScan,
 * which passes both to the SDK and opens the result screen after a successful scan. Every network
 * call uses the same transformer chain and is bound to the view's destroy event.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.presenter

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsMasterActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

class CreatePreliminaryAsMasterPresenter : BasePresenter<CreatePreliminaryAsMasterActivity, PreliminaryReviewModel>() {
    /**
     * One instance is reused for every submit, and verifyContent overwrites its fields on each
     * successful check, so a later submit sends the latest input.
     */
    private val mPreliminaryData = UserPreliminaryData()
    private val mOcrModel: OCRModel = OCRModel()
    /**
     * Written in getTencentSign and read in startOcrScan, so the SDK receives the same nonce the
     * signature was requested for; startOcrScan must not run before getTencentSign has set it.
     */
    private var mNonce: String = ""

    /**
     * Sends the view's phone number under the key phoneNums to request a verification code; the
     * number is not checked here, so an empty or malformed value is sent as is.
     */
    fun sendMsgGetVerify() {
        val phoneNum: String = view.customerPhone
        val map = HashMap<String, String>()
        map["phoneNums"] = phoneNum
        model.sendMessage(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<VerificationCodeBean>() {
                    override fun call(result: VerificationCodeBean) {
                        view.sendMsgSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.sendMsgFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Returns true only when every check passes in the order shown, and only then copies the input
     * into mPreliminaryData; the first failing check shows one toast and returns false, so later
     * fields are not checked.
     */
    private fun verifyContent(): Boolean {
        // These Preference delegates read the stored values each time verifyContent runs and fall
        // back to an empty string when nothing is stored.
        val providersCode: String by Preference("providers_code_key", "")
        val providersName: String by Preference("providers_name_key", "")
        val userId: String by Preference("applyUserId", "")
        val bsScope: String by Preference("business_scope", "")
        // Joins code and name with a comma: code "A1" and name "Shop" give "A1,Shop", and with
        // both missing the dealer name is just ",".
        val fullProvidersName: String = "$providersCode,$providersName"
        val name: String = view.customerName
        val idCard: String = view.customerIdCard
        val phone: String = view.customerPhone
        val verifyCode: String = view.verifyCode
        val idCardFrontImageUrl: String? = view.cardFrontImageUrl
        val idCardBackImageUrl: String? = view.cardBackImageUrl
        // The OCR status check below accepts only the exact value 2, and any other value stops the
        // submit.
        val ocrStatus: Int = view.ocrStatus
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(idCard)
                || !RegexUtil.isLegalIdCardCode(idCard)
                || TextUtils.isEmpty(idCardFrontImageUrl)
                || TextUtils.isEmpty(idCardBackImageUrl)) {
            view.showToast("请扫描客户身份证的头像面和国徽面")
        } else if (ocrStatus != 2) {
            view.showToast("请完成活体检测")
            return false
        } else if (TextUtils.isEmpty(phone) || !RegexUtil.isLegalPhone(phone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
        } else if (TextUtils.isEmpty(verifyCode)) {
            view.showToast("请输入验证码")
        } else if (!RegexUtil.isVerificationCode(verifyCode)) {
            view.showToast("请输入6位数字验证码")
        } else if (!view.getIsAgreeAuthorization()) {
            ToastUtils.showLong(UIUtil.getString(R.string.please_check_all_authorization_letter_first))
        } else {
            val validityDate = view.userIdCard
            mPreliminaryData.apply {
                customerType = "03"
                productType = "01"
                businessScope = bsScope
                applyUserid = userId
                inputuserId = userId
                customerName = name
                documentNumber = idCard
                phoneNumber = phone
                verificationCode = verifyCode
                this.idCardFrontImageUrl = idCardFrontImageUrl
                idCardBehindImageUrl = idCardBackImageUrl
                dealerName = fullProvidersName
                orderNumber = validityDate.orderNumber
                nationality = validityDate.ethnic
                certDateStart = validityDate.certDateStart
                // An empty end date from the ID card data is replaced by the fixed value
                // "20991231", so this field is never sent empty.
                certDateEnd =
                        if (TextUtils.isEmpty(validityDate.certDateEnd)) "20991231" else validityDate.certDateEnd
            }
            return true
        }
        return false
    }

    /**
     * Validates first, then disables the submit button so repeated taps cannot send a second
     * request while one is running.
     */
    fun submitPreliminaryData() {
        if (!verifyContent()) return
        val submitPreliminary: TextView = view.findViewById(R.id.mTvSubmitPreliminary)
        submitPreliminary.isEnabled = false
        model.submitPreliminary(mPreliminaryData)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<PreliminaryResultBean>() {
                    override fun call(result: PreliminaryResultBean) {
                        view.submitDataSuccess(result)
                    }

                    // The button is re-enabled only on failure; after a success it stays disabled
                    // and submitDataSuccess decides what follows.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        val submitPreliminary: TextView =
                                view.findViewById(R.id.mTvSubmitPreliminary)
                        submitPreliminary.isEnabled = true
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Asks for storage and camera permissions before the OCR flow and continues to getTencentSign
     * once they are granted; if any is always denied, UIUtil shows its permission dialog,
     * otherwise a denial does nothing.
     */
    fun requestAndroidPermission() {
        AndPermission.with(view)
                .runtime()
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .rationale(RuntimeRationale())
                .onGranted { getTencentSign() }
                .onDenied { data ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, data)) {
                        UIUtil.showPermissionDialog(view, data)
                    }
                }
                .start()
    }

    fun getTencentSign() {
        // A new 32-letter nonce for each attempt, sent with the signature request and kept for
        // startOcrScan.
        mNonce = StringUtils.randomAlphabetic(32)
        val requestOcrSign = mOcrModel.getOcrSignParams(mNonce)
        mOcrModel.requestOcrSign(requestOcrSign)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(this@CreatePreliminaryAsMasterPresenter.bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<SignResponse>() {
                    override fun call(result: SignResponse) {
                        startOcrScan(result.nonceSign)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Logs in to the OCR SDK with the signature and the stored nonce, and only after the login
     * succeeds starts the normal-mode ID card scan.
     */
    fun startOcrScan(sign: String) {
        val param = mOcrModel.getStartOcrSDKParamsBundle(sign, mNonce, true)
        WbCloudOcrSDK.getInstance().init(
                view,
                param,
                object : WbCloudOcrSDK.OcrLoginListener {
                    override fun onLoginSuccess() {
                        // SDK 登陆成功
                        WbCloudOcrSDK.getInstance().startActivityForOcr(
                                view,
                                object : WbCloudOcrSDK.IDCardScanResultListener {
                                    override fun onFinish(resCode: String?, resMsg: String?) {
                                        // Any code other than "0" is only logged, so the user gets
                                        // no message for a failed scan.
                                        if ("0" == resCode) {
                                            // 识别成功，打开结果页
                                            val intent = Intent(view, OCRScanIDCardResultActivity::class.java)
                                            view.startActivity(intent)
                                        } else {
                                            MLog.d("识别失败")
                                        }
                                    }
                                },
                                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal
                        )
                    }

                    // Shows the error code followed by the message OCRModel maps that code to.
                    override fun onLoginFailed(errorCode: String, errorMsg: String) {
                        // SDK 登陆失败
                        ToastUtils.showShort(
                                errorCode + ":" + OCRModel.getOcrErrorMsg(
                                        errorCode
                                )
                        )
                    }
                }
        )
    }
}
