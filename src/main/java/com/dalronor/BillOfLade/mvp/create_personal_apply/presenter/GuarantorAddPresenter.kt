/*
 * Drives the screen for adding a guarantor to a loan application. It collects guarantor fields
 * from GuarantorAddActivity, validates them and posts them through GuarantorModel, then uploads
 * both ID card images when a scan is held. ID card scanning runs as a chain:
 * requestAndroidPermission grants storage and camera, getTencentSign fetches a signature for a
 * fresh nonce, and startOcrScan logs into the OCR SDK with both before opening the scanner.
 * querySpouseData caches a SpouseBean that submitGuarantorBaseInfo copies into the guarantor when
 * the relation is 01. Every network call is bound to the activity's DESTROY event.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.presenter

import android.Manifest
import android.content.Intent
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.SpouseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestIdCardImage
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorAddActivity
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.AndPermission

/**
 * Holds state across calls: the nonce between the sign request and the SDK login, the spouse bean
 * between lookup and submit, and the guarantor and card beans between the save and the image
 * upload.
 */
class GuarantorAddPresenter: BasePresenter<GuarantorAddActivity, GuarantorModel>() {

    //OCR模块用到的model
    private val mOcrModel: OCRModel = OCRModel()
    /**
     * Generated by getTencentSign and reused by startOcrScan, so the SDK login must use the same
     * value the sign was requested with; each new sign request replaces it.
     */
    private var mNonce: String = ""
    /**
     * Read through the Preference delegate under key applyUserId and written as inputuserid on the
     * guarantor and as inputuser and updateuser on both image requests.
     */
    private val mUserId: String by Preference("applyUserId", "")
    /**
     * Taken from the view at each submit; a non-null bean with a front image path is what makes
     * the card-image upload follow the guarantor save.
     */
    private var mIdCardBean: UserIdCardBean ?= null
    /**
     * Assigned at the start of submitGuarantorBaseInfo; submitGuarantorCardImage reads it
     * directly, so it may only run after that assignment.
     */
    private lateinit var mGuarantorBean: GuarantorBean
    /**
     * Filled only by a successful querySpouseData; while it is null, the spouse copy in
     * submitGuarantorBaseInfo writes null into every copied field.
     */
    private var mSpouseBean: SpouseBean ?= null

    fun requestAndroidPermission() {
        // If a permission is refused, onDenied runs instead of the sign request; the dialog
        // appears only when the refusal is permanent, otherwise the scan simply does not start.
        AndPermission.with(view)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .rationale(RuntimeRationale())
                .onGranted {
                    //获取腾讯OCR的签名等初始化信息
                    getTencentSign()
                }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }
                .start()
    }

    /**
     * 获取腾讯OCR的签名等初始化信息
     */
    fun getTencentSign() {
        // A new 32-letter nonce per attempt, passed both into the sign parameters and later into
        // the SDK login bundle.
        mNonce = StringUtils.randomAlphabetic(32)
        //构造获取OCR签名的入参
        val signParams: HashMap<String, String> = mOcrModel.getOcrSignParams(mNonce)
        //获取腾讯OCR的签名等信息
        mOcrModel.requestOcrSign(signParams)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SignResponse>() {
                    override fun call(result: SignResponse) {
                        // The server-issued nonceSign is handed on, so scanning starts only after
                        // the sign request succeeds.
                        startOcrScan(result.nonceSign)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 启动腾讯OCR扫描身份证
     */
    fun startOcrScan(sign: String) {
        //构造登录OCR SDK的入参
        val startOcrSDKParamsBundle = mOcrModel.getStartOcrSDKParamsBundle(sign, mNonce, true)
        //登录OCR SDK
        WbCloudOcrSDK.getInstance().init(view, startOcrSDKParamsBundle, object: WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                //登陆成功后调用此方法进行OCR扫描
                WbCloudOcrSDK.getInstance().startActivityForOcr(view, object: WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(state: String?, errorMsg: String?) {
                        // State 0 is treated as success and opens the result screen with a flag
                        // saying the scan came from this screen; any other state is only logged.
                        if(TextUtils.equals("0", state)) {
                            val intent = Intent(view, OCRScanIDCardResultActivity::class.java)
                            intent.putExtra("key_is_form_guarantor_add_activity", true)
                            view.startActivity(intent)
                        } else {
                            MLog.d("识别失败")
                        }
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)
            }

            // Shows the code with the text OCRModel maps it to; no retry is made.
            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                //登录失败后的处理
                ToastUtils.showShort("$errorCode:${OCRModel.getOcrErrorMsg(errorCode)}")
            }

        })
    }

    /**
     * 查询配偶信息
     */
    fun querySpouseData() {
        val createAppData: CreateAppBean = view.createAppBean
        val params = HashMap<String, String?>()
        // The spouse lookup is keyed by the main applicant's customer id from the application
        // bean.
        params.put("customerId", createAppData.customerid)
        model.queryGuarantorSpouse(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SpouseBean>() {
                    override fun call(result: SpouseBean) {
                        // Cached for a later submit with relation 01, as well as handed to the
                        // view.
                        mSpouseBean = result
                        view.querySpouseSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 提交保证人基础信息
     */
    fun submitGuarantorBaseInfo() {
        // Starts from the view's bean so fields it already holds, such as customerrelation, are
        // kept and the fixed fields below are layered on top.
        mGuarantorBean = view.guarantorBean
        mIdCardBean = view.idCardBean
        val createAppData: CreateAppBean = view.createAppBean
        val customerName = view.customerName
        // Uppercased before both the format check and the comparison with the main applicant's
        // certid in checkInputContent.
        val customerIdCardNum = view.customerIdCard.toUpperCase()
        val customerPhoneNum = view.customerPhone
        val verificationCodeNum = view.verifyCode

        // Fixed codes plus the application's serial number and manager are written before
        // validation, so a failed check still leaves them on mGuarantorBean.
        mGuarantorBean.apply {
            serialno = createAppData.serialno
            customerrole = "03"
            relationstatus = "03"
            customername = customerName
            certid = customerIdCardNum
            certtype = "Ind01"
            isActualCarMan = "2"
            userId = createAppData.manageuserid
            userName = createAppData.managername
            inputuserid = mUserId
            mobiletelephone = customerPhoneNum
            verificationCode = verificationCodeNum
            requestType = "1"
        }
        //判断输入内容是否合乎规范
        if (!checkInputContent(mGuarantorBean, createAppData)) return

        // Relation 01 is the spouse case: the cached spouse fields are copied under the
        // guarantor's names, for example spouseincome becomes monthtotal and spouseworkcorp
        // becomes workcorp.
        if (mGuarantorBean.customerrelation == "01") {
            mGuarantorBean.mobiletelephone = customerPhoneNum
            //保证人为配偶
            mGuarantorBean.apply {
                childrentotal = mSpouseBean?.childrentotal
                workcorp = mSpouseBean?.spouseworkcorp
                workAddId = mSpouseBean?.spouseAddId
                workAddDetail = mSpouseBean?.spouseAddDetail
                certDateStart = mSpouseBean?.spouseCertDateStart
                certDateEnd = mSpouseBean?.spouseCertDateEnd
                certAdd = mSpouseBean?.spouseCertAdd
                certAddId = mSpouseBean?.spouseCertAddId
                eduexperience = mSpouseBean?.spouseEduexperience
                occupation = mSpouseBean?.spouseOccupation
                headship = mSpouseBean?.spouseHeadship
                seniority = mSpouseBean?.spouseSeniority
                worktel = mSpouseBean?.spouseWorktel
                incomesource = mSpouseBean?.spouseIncomesource
                monthtotal = mSpouseBean?.spouseincome
                marriage = mSpouseBean?.marriage
            }
        }
        //配偶则同时上传配偶信息
        model.addGuarantor(mGuarantorBean)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<String>() {
                    override fun call(result: String) {
                        // The returned string becomes the guarantor's customerid, which both image
                        // requests then carry.
                        mGuarantorBean.customerid = result
                        // Images are uploaded only when a scan supplied a front path; otherwise
                        // success is reported straight away with the saved bean.
                        if (mIdCardBean != null && !TextUtils.isEmpty(mIdCardBean?.cardFrontFullPath)) {
                            submitGuarantorCardImage()
                        } else {
                            view.submitDataSuccess(mGuarantorBean)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 上传保证人身份证信息
     */
    fun submitGuarantorCardImage() {
        val customername = mGuarantorBean.customername
        // 身份证正面照上传 A0041
        val idCardFrontRequestData = RequestIdCardImage()
        // The front and back requests differ only in image name, type code, and the path and size
        // taken from mIdCardBean; each name is the customer name followed by a front or back
        // suffix.
        idCardFrontRequestData.apply {
            applyId = mGuarantorBean.serialno
            cid = mGuarantorBean.certid
            cname = mGuarantorBean.customername
            customerid = mGuarantorBean.customerid
            inputuser = mUserId
            updateuser = mUserId
            must = "01"
            imgName = "${customername}身份证正面_保证人"
            type = "A0041"
            url = mIdCardBean?.cardFrontFullPath
            fileSize = mIdCardBean?.cardFrontFileSize.toString()
        }

        // 身份证反面照上传 A0042
        val idCardBackRequestData = RequestIdCardImage()
        idCardBackRequestData.apply {
            applyId = mGuarantorBean.serialno
            cid = mGuarantorBean.certid
            cname = mGuarantorBean.customername
            customerid = mGuarantorBean.customerid
            inputuser = mUserId
            updateuser = mUserId
            must = "01"
            imgName = "${customername}身份证反面_保证人"
            type = "A0042"
            url = mIdCardBean?.cardBackFullPath
            fileSize = mIdCardBean?.cardBackFileSize.toString()
        }

        val picList = ArrayList<RequestIdCardImage>()
        picList.add(idCardFrontRequestData)
        picList.add(idCardBackRequestData)
        
        // No DataTransformer is composed here, so the subscriber is typed on the whole BaseBean;
        // success just reports the saved guarantor.
        model.submitGuarantorIdCardImage(picList)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        view.submitDataSuccess(mGuarantorBean)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    //校验输入内容的合法性
    private fun checkInputContent(guarantorBean: GuarantorBean, createAppBean: CreateAppBean): Boolean {
        // Checks run in a fixed order and stop at the first failure with a single toast, so the
        // user sees one problem at a time.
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
        if (TextUtils.isEmpty(guarantorBean.mobiletelephone) || !RegexUtil.isLegalPhone(guarantorBean.mobiletelephone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }
        // The toast asks for a six-digit numeric code; the format rule itself is RegexUtil's.
        if (TextUtils.isEmpty(guarantorBean.verificationCode) || !RegexUtil.isVerificationCode(guarantorBean.verificationCode)) {
            view.showToast("请输入6位数字验证码")
            return false
        }
        var relationStr = guarantorBean.customerrelation
        // For relations 02 and 03 the gender read from the ID number must match: 02 expects 男 and
        // 03 expects 女, so a 02 guarantor whose ID yields 女 is rejected.
        if (relationStr == "02" || relationStr == "03") {
            if (relationStr == "02") relationStr = "男"
            else if (relationStr == "03") relationStr = "女"
            val idCardCode = guarantorBean.certid
            val genderStr = StringUtils.getCarGender(idCardCode)
            if (genderStr != relationStr) {
                view.showToast("保证人身份证性别与所选择关系不匹配")
                return false
            }
        }
        // Compares ID numbers to stop the main applicant being added as their own guarantor; the
        // guarantor's number was uppercased, the applicant's is compared as stored.
        if (guarantorBean.certid == createAppBean.certid) {
            view.showToast("请勿添加主申人为保证人")
            return false
        }
        return true
    }

    /**
     * 发送验证码
     */
    fun sendMsgGetVerify() {
        val phoneNum = view.customerPhone
        // Checked before any request, so an invalid number never reaches the server.
        if (TextUtils.isEmpty(phoneNum) || !RegexUtil.isLegalPhone(phoneNum)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return
        }
        val params = java.util.HashMap<String, String>()
        // Sent under the key phoneNums with this single number.
        params.put("phoneNums", phoneNum)
        PreliminaryReviewModel().sendMessage(params)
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
                        // Failure goes to sendMsgFailed rather than a toast, letting the view
                        // handle it itself.
                        view.sendMsgFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
