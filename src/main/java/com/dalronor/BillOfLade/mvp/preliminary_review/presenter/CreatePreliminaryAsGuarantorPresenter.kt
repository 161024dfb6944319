/*
 * Drives the guarantor's preliminary-review screen. It sends an SMS verification code, checks the
 * form held by CreatePreliminaryAsGuarantorActivity, and submits the result through
 * PreliminaryReviewModel. ID-card scanning runs as a chain: permission request, then an OCR
 * signature for a fresh nonce, then login to the Tencent OCR SDK, then the scan, then
 * OCRScanIDCardResultActivity. mNonce is the state shared along that chain. Every network call
 * passes through the data, network and progress transformers and is bound to the view's destroy
 * event.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.presenter

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsGuarantorActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

class CreatePreliminaryAsGuarantorPresenter : BasePresenter<CreatePreliminaryAsGuarantorActivity, PreliminaryReviewModel>() {

	/**
	 * These four values are read through the Preference delegate under the given keys, defaulting
	 * to empty. verifyContent copies them into dealerName, applyUserid, inputuserId and
	 * businessScope.
	 */
	private val providersCode by Preference("providers_code_key", "")
	private val providersName by Preference("providers_name_key", "")
	private val userId by Preference("applyUserId", "")
	private val bsScope by Preference("business_scope", "")//初审业务流

	//提交给服务器的数据
	private val mPreliminaryData = UserPreliminaryData()

	private val mOrModel = OCRModel()
	/**
	 * getTencentSign sets this before requesting the signature, and startOcrScan reads it back.
	 * The SDK is therefore started with the same nonce that was signed, and a new scan request
	 * replaces it.
	 */
	private var mNonce = ""//请求签名随机数

	/**
	 * 发送验证码
	 */
	fun sendMsgGetVerify() {
		val map = HashMap<String, String>()
		// The phone number is sent as typed. Its format is checked only later, in verifyContent.
		map["phoneNums"] = view.getCustomerPhone() //接收短信验证码的手机号码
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
						// The throwable is first handled by the base subscriber, then turned into
						// a readable message for the view.
						view.sendMsgFailed(ExceptionHandle.handleExceptionMsg(e))
					}
				})
	}

	/**
	 * 校验输入的内容是否完整
	 */
	private fun verifyContent(): Boolean {
		// Checks run in a fixed order: relation, card scan, liveness, phone, code, then consent.
		// The first failure shows one toast and returns false, leaving mPreliminaryData as it was.
		val relationsBean = view.getRelationsBean()
		val companyApplyBean: CompanyApplyBean? = view.getCompanyApplyBean()
		val userIdCard = view.getUserIdCard()
		// For example, a code of "P01" and a name of "N" give "P01,N".
		val dealerName = "$providersCode,$providersName"//订单来源的经纪人代码和经销商代码
		val customerName = view.getCustomerName()
		val customerIdCard = view.getCustomerIdCard()
		val customerPhone = view.getCustomerPhone()
		val verifyCode = view.getVerifyCode()
		val cardFrontImageUrl = view.cardFrontImageUrl
		val cardBackImageUrl = view.cardBackImageUrl
		val ocrStatus = view.ocrStatus//人脸活体识别状态 标识，0:未活体识别；1；活体识别失败；2：活体识别通过
		if (relationsBean == null) {
			view.showToast("请选择与主申请人关系")
			return false
		}
		// One message covers the name, the ID-number format and both image URLs, since all of them
		// come from the card scan.
		if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerIdCard)
				|| !RegexUtil.isLegalIdCardCode(customerIdCard) || TextUtils.isEmpty(cardFrontImageUrl)
				|| TextUtils.isEmpty(cardBackImageUrl)){
			view.showToast("请扫描客户身份证的头像面和国徽面")
			return false
		}
		// Only status 2 passes, so both 0 and 1 block submission.
		if (ocrStatus != 2) {
			view.showToast("请完成活体检测")
			return false
		}
		if (TextUtils.isEmpty(customerPhone) || !RegexUtil.isLegalPhone(customerPhone)) {
			view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
			return false
		}
		// Emptiness is tested before the format so the user gets the more specific prompt.
		if (TextUtils.isEmpty(verifyCode)) {
			view.showToast("请输入验证码")
			return false
		}
		if (!RegexUtil.isVerificationCode(verifyCode)) {
			view.showToast("请输入6位数字验证码")
			return false
		}
		if (!view.isAgreeAuthorization) {
			view.showToast("请阅读并勾选《人行征信授权书》《百行征信授权书》《个人信息查询及使用授权书》")
			return false
		}

		//数据录入
		mPreliminaryData.businessScope = bsScope//业务流程
		// The same stored user ID fills both the applicant and the entry-user fields.
		mPreliminaryData.applyUserid = userId//申请人ID
		mPreliminaryData.inputuserId = userId//录入人ID
		mPreliminaryData.customerName = customerName//客户姓名
		mPreliminaryData.documentNumber = customerIdCard//客户证件号
		mPreliminaryData.phoneNumber = customerPhone//手机号
		mPreliminaryData.verificationCode = verifyCode//验证码
		mPreliminaryData.idCardFrontImageUrl = cardFrontImageUrl//身份证正面
		mPreliminaryData.idCardBehindImageUrl = cardBackImageUrl//身份证反面
		mPreliminaryData.productType = "01"//产品类型 01：分期

		mPreliminaryData.dealerName = dealerName//经销商
		mPreliminaryData.certDateStart = userIdCard.certDateStart//证件有效期限（起）
		// An empty end date, as on a card with no expiry given, becomes "20991231".
		mPreliminaryData.certDateEnd = if (!TextUtils.isEmpty(userIdCard.certDateEnd)) userIdCard.certDateEnd else "20991231"//证件有效期限（终）
		mPreliminaryData.customerType = "05"//客户类型 02：企业法人；05：自然人
		// When getCompanyApplyBean returns null, this field and the three company fields below it
		// are set to null.
		mPreliminaryData.agreeSocialcreditCode = companyApplyBean?.certid //统一信用社会代码
		mPreliminaryData.isUseCar = "1"//使用车型 1：商用车
		mPreliminaryData.applicantRelationCode = relationsBean.code  //主申请人关系代码
		mPreliminaryData.managername = companyApplyBean?.managername//主要负责人姓名
		mPreliminaryData.manageuserid = companyApplyBean?.manageuserid//主要负责人证件号
		mPreliminaryData.isAnchored = companyApplyBean?.isAnchored
		mPreliminaryData.nationality = userIdCard.ethnic //民族
		mPreliminaryData.orderNumber = userIdCard.orderNumber//OCR识别的流水号
		return true
	}

	/**
	 * 提交初审数据
	 */
	fun submitPreliminaryData() {
		// When validation fails nothing is sent, because the toast has already been shown.
		if (verifyContent()) {
			model.submitCpPreliminary(mPreliminaryData)
					.compose(DataTransformer())
					.compose(NetTransformer())
					.compose(view.progressTransformer)
					.compose(bindUntilOnDestroyEvent())
					.subscribe(object : RxSubscribe<PreliminaryResultBean>() {
						override fun call(result: PreliminaryResultBean) {
							view.submitDataSuccess(result)
						}

						override fun onError(e: Throwable) {
							super.onError(e)
							// Submission errors are shown as a toast, while SMS errors go to
							// sendMsgFailed.
							view.showToast(ExceptionHandle.handleExceptionMsg(e))
						}
					})
		}
	}

	/**
	 * 请求权限
	 */
	fun requestAndroidPermission() {
		// Storage and camera must both be granted before the OCR signature is fetched.
		AndPermission.with(view)
				.runtime()
				.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
				.rationale(RuntimeRationale())
				.onGranted {
					getTencentSign()
				}
				.onDenied {
					// The settings dialog appears only for permanently denied permissions. An
					// ordinary denial simply ends the flow.
					if (AndPermission.hasAlwaysDeniedPermission(view, it)) {
						UIUtil.showPermissionDialog(view, it)
					}
				}
				.start()
	}

	/**
	 * 获取腾讯请求签名
	 */
	private fun getTencentSign() {
		// A new 32-letter random nonce is made for every attempt.
		mNonce = StringUtils.randomAlphabetic(32)
		val ocrSignParams = mOrModel.getOcrSignParams(mNonce)
		mOrModel.requestOcrSign(ocrSignParams)
				.compose(DataTransformer())
				.compose(NetTransformer())
				.compose(view.progressTransformer)
				.compose(view.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(object : RxSubscribe<SignResponse>() {
					override fun call(result: SignResponse) {
						val sign = result.nonceSign
						// An empty signature stops the chain with a toast instead of starting the
						// SDK.
						if (!TextUtils.isEmpty(sign)) {
							startOcrScan(sign)
						} else {
							view.showToast("OCR请求签名失败")
						}
					}

					override fun onError(e: Throwable) {
						super.onError(e)
						view.showToast(ExceptionHandle.handleExceptionMsg(e))
					}
				})
	}

	/**
	 * 开始扫描
	 */
	private fun startOcrScan(sign: String) {
		// The bundle is built from the returned signature and the same mNonce that was sent for
		// signing.
		val startOcrSDKParamsBundle = mOrModel.getStartOcrSDKParamsBundle(sign, mNonce, true)
		WbCloudOcrSDK.getInstance()
				.init(view, startOcrSDKParamsBundle, object : WbCloudOcrSDK.OcrLoginListener {
					override fun onLoginSuccess() {
						WbCloudOcrSDK.getInstance().startActivityForOcr(view, object : WbCloudOcrSDK.IDCardScanResultListener {
							override fun onFinish(code: String?, msg: String?) {
								// Only result code "0" opens the result screen. Any other code is
								// just logged, and the user sees no message.
								if ("0" == code) {
									val intent = Intent(view, OCRScanIDCardResultActivity::class.java)
									view.startActivity(intent)
								} else {
									MLog.d("识别失败")
								}
							}
						}, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)
					}

					override fun onLoginFailed(errorCode: String, errorMsg: String) {
						// A failed login shows the SDK error code followed by the text that
						// OCRModel.getOcrErrorMsg maps it to.
						ToastUtils.showShort(errorCode + ":" + OCRModel.getOcrErrorMsg(errorCode))
					}
				})
	}
}
