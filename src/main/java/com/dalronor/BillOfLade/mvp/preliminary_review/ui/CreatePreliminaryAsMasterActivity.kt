/*
 * Runs the screen where a dealer opens a preliminary review application for a customer, stepping
 * through ID card scanning, a liveness check, reading six authorization documents, agreeing to
 * them, SMS verification and submission. OCR and liveness results arrive through the
 * LFDetectBroadcastReceiver callback. They advance ocrStatus, and ocrStatus decides which buttons
 * respond. Reading progress comes back from the document viewer as a boolean array in
 * onActivityResult and gates the agree toggle. The presenter does the scanning, SMS and submission
 * work and reports back through sendMsgSuccess, sendMsgFailed and submitDataSuccess.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.VerifyCodeTimeCount
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.mvp.preliminary_review.presenter.CreatePreliminaryAsMasterPresenter
import com.dalronor.BillOfLade.photoview.tools.RGlideUtil
import com.dalronor.BillOfLade.ui.receiver.LFDetectBroadcastReceiver
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_create_preliminary_as_master.*
import java.util.ArrayList

class CreatePreliminaryAsMasterActivity : MvpActivity<CreatePreliminaryAsMasterPresenter>(),
  LFDetectBroadcastReceiver.OnReturnLiveBodyDetectResult {

  companion object {

    /**
     * Values of ocrStatus, which only moves forward in showScanOrLiveBodyDetectData: callback flag
     * 4 sets 1 and flag 2 sets 2.
     */
    const val OCR_UNFINISHED = 0
    const val OCR_ID_CARD_FINISHED = 1
    const val OCR_ALL_FINISHED = 2
  }

  /** OCR识别出的客户身份证数据 */
  private lateinit var mUserIdCardBean: UserIdCardBean
  /**
   * Stays null until an ID card scan result (flag 4) arrives, then holds the image paths loaded
   * into the preview views.
   */
  var cardFrontImageUrl: String? = null
    private set
  var cardBackImageUrl: String? = null
    private set

  /**
   * A new counter is built for each code request, recovered when sending fails and cancelled in
   * onDestroy.
   */
  private var mCounter: VerifyCodeTimeCount? = null
  var ocrStatus = OCR_UNFINISHED
    private set
  /**
   * Can only be toggled once all six documents are marked as read.
   */
  private var isAgreeAuthorization = false
  private lateinit var mLFDetectBroadcastReceiver: LFDetectBroadcastReceiver
  /**
   * One entry per authorization document, indexed 0–5 in the same order as the readAuthorization
   * positions, mHtmlList and showIsReadItem. onActivityResult replaces the whole array.
   */
  private var mFlagList = booleanArrayOf(false, false, false, false, false, false)
  /**
   * Filled with six URLs only after an ID card scan, so the viewer is opened only once ocrStatus
   * has left OCR_UNFINISHED.
   */
  private val mHtmlList = ArrayList<String>()

  override fun getP() = CreatePreliminaryAsMasterPresenter().also {
    it.setView(this)
  }

  override fun getLayoutId() = R.layout.activity_create_preliminary_as_master

  override fun initView(savedInstanceState: Bundle?) {

    tvTitleText.setText(R.string.new_apply_pretrial_review)
    // Reads the stored provider name, falling back to an empty string.
    val providersName by Preference("providers_name_key", "")
    // 初始化各个控件
    mSlvDealerName.setTvRightText(providersName)
    mSlvBusinessType.setTvRightText("回租")
    // Ocr识别后改成不可编辑模式
    mSlvCustomerName.setShowEditText(false)
    mSlvCustomerIdCard.setShowEditText(false)
    // 设置最大文本长度，防止输入值太长
    mSlvCustomerName.etRightText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
    mSlvCustomerIdCard.etRightText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
    // 设置输入提示和最大文本长度，防止输入值太长
    mSlvCustomerPhone.etRightText.hint = "请输入您的手机号码"
    mSlvCustomerPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
    mSlvCustomerPhone.etRightText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
    // The phone keypad is used for the numeric code, capped at six characters.
    mEtVerifyCode.inputType = InputType.TYPE_CLASS_PHONE
    mEtVerifyCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
  }

  override fun addListener() {
    super.addListener()

    // The title back arrow behaves like the hardware back key and shows the exit hint instead of
    // closing.
    rlTitleBackLayout.setOnClickListener { UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply)) }
    mIvScanIdCard.setOnClickListener { mPresenter.requestAndroidPermission() }
    mIvFaceVerification.setOnClickListener {
      // Opens face verification only after the ID card is scanned. Once everything is finished, a
      // tap matches neither branch and does nothing.
      if (ocrStatus == OCR_ID_CARD_FINISHED) {
        val intent = Intent(this, OCRFaceVerificationActivity::class.java)
        intent.putExtra("key_card_front_data", mUserIdCardBean)
        startActivity(intent)
      } else if (ocrStatus == OCR_UNFINISHED) {
        ToastUtils.showShort("请先扫描客户身份证的头像面和国徽面")
      }
    }
    mTvGetVerifyCode.setOnClickListener {
      // The phone must be non-empty and pass the regex, and the liveness check must be complete.
      // Only then does the countdown start, before the request is sent. On failure, sendMsgFailed
      // restores the button.
      if (TextUtils.isEmpty(customerPhone) || !RegexUtil.isLegalPhone(customerPhone)) {
        showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
      } else {
        if (ocrStatus == OCR_ALL_FINISHED) {
          // A 60 000 ms countdown ticking every 1 000 ms, about sixty ticks.
          mCounter = VerifyCodeTimeCount(
            (60 * 1000).toLong(), (1 * 1000).toLong(), mTvGetVerifyCode)
          mCounter?.start()
          mPresenter.sendMsgGetVerify()
        } else {
          showToast("请先完成活体检测认证")
        }
      }
    }

    rlPersonalCredit.setOnClickListener { readAuthorization(0) }
    rlHundredBank.setOnClickListener { readAuthorization(1) }
    rlPersonQuery.setOnClickListener { readAuthorization(2) }
    rlPICC_PersonInsurance.setOnClickListener { readAuthorization(3) }
    rlPICC_ShenZhen.setOnClickListener { readAuthorization(4) }
    rlXB_Authorization.setOnClickListener { readAuthorization(5) }
    // 点击同意协议
    mIvAgreeProtocol.setOnClickListener { isAllReading() }
    // 提交预审件
    mTvSubmitPreliminary.setOnClickListener { mPresenter.submitPreliminaryData() }
  }

  /** 判断是否浏览过授权文件--所有都必须浏览 */
  private fun isAllReading() {
    // With every entry read, each tap flips the agreement and its icon. For example, false becomes
    // true with the tick icon, and a second tap reverts it.
    if (mFlagList[0] && mFlagList[1] && mFlagList[2] && mFlagList[3] && mFlagList[4] && mFlagList[5]) {
      if (isAgreeAuthorization) {
        isAgreeAuthorization = false
        mIvAgreeProtocol.setImageResource(R.mipmap.weixuan)
      } else {
        isAgreeAuthorization = true
        mIvAgreeProtocol.setImageResource(R.mipmap.gou)
      }
    } else if (!mFlagList[0] && !mFlagList[1] && !mFlagList[2] && !mFlagList[3] && !mFlagList[4] && !mFlagList[5]) {
      ToastUtils.showLong(UIUtil.getString(R.string.please_check_all_authorization_letter_first))
    } else { // 否则只要浏览了其中一个就提醒要浏览完所有的授权文件
      when {
        !mFlagList[0] -> ToastUtils.showLong("请先查看《授权书（个人征信业务）》")
        !mFlagList[1] -> ToastUtils.showLong("请先查看《百行征信授权书》")
        !mFlagList[2] -> ToastUtils.showLong("请先查看《个人信息查询及使用授权书》")
        !mFlagList[3] -> ToastUtils.showLong("请先查看《人保征信授权书》")
        !mFlagList[4] -> ToastUtils.showLong("请先查看《人保深分征信授权书》")
        !mFlagList[5] -> ToastUtils.showLong("请先查看《兴邦征信授权书》")
      }
    }
  }

  /**
   * 阅读授权文件
   *
   * @param position 查阅的授权文件位置
   */
  private fun readAuthorization(position: Int) {

    // Passes the shared URL list and flag array plus the tapped position to the viewer.
    if (ocrStatus == OCR_UNFINISHED) ToastUtils.showShort("请扫描客户身份证的头像面和国徽面")
    else AuthorizationFileWebViewActivity.startAuthorizationFileWebViewActivity(
      this, mHtmlList, mFlagList, position)
  }

  override fun processLogic(savedInstanceState: Bundle?) {
    super.processLogic(savedInstanceState)
    /* 注册动态广播，是否完成人脸识别和身份认证 */
    registerReceiver()
  }

  /** 注册广播---客户身份信息的识别情况 */
  private fun registerReceiver() {
    mLFDetectBroadcastReceiver = LFDetectBroadcastReceiver(this)
    val intentFilter = IntentFilter()
    intentFilter.addAction("update_IdCard_action")
    // From API 33 the flag overload is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
    // apps out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(mLFDetectBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      registerReceiver(mLFDetectBroadcastReceiver, intentFilter)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The returned array replaces mFlagList outright. isAllReading and showIsReadItem index it
    // 0–5.
    if (requestCode == 100 && data != null) {
      val bundle = data.getBundleExtra("result_bundle_extras")
      bundle?.getBooleanArray("flag_list_extras")?.let {
        mFlagList = it
        showIsReadItem(mFlagList)
      }
    }
  }

  /** 设置授权书浏览后的状态 */
  private fun showIsReadItem(flagList: BooleanArray) {
    // Only turns items to the checked look. False entries leave an item's current appearance
    // unchanged.
    if (flagList[0]) rlPersonalCredit.showCheckedImageAndTextColor()
    if (flagList[1]) rlHundredBank.showCheckedImageAndTextColor()
    if (flagList[2]) rlPersonQuery.showCheckedImageAndTextColor()
    if (flagList[3]) rlPICC_PersonInsurance.showCheckedImageAndTextColor()
    if (flagList[4]) rlPICC_ShenZhen.showCheckedImageAndTextColor()
    if (flagList[5]) rlXB_Authorization.showCheckedImageAndTextColor()
  }

  /** 获取客户姓名 */
  val customerName: String
    get() = mSlvCustomerName.tvCenterText

  /** 获取客户身份证号 */
  val customerIdCard: String
    get() = mSlvCustomerIdCard.tvCenterText

  /** 获取OCR识别出的身份证数据 */
  val userIdCard: UserIdCardBean
    get() = mUserIdCardBean

  /** 是否已同意授权 */
  fun getIsAgreeAuthorization() = isAgreeAuthorization

  /** 获取客户电话 */
  val customerPhone: String
    get() = mSlvCustomerPhone.etCenterText

  /** 获取用户输入的验证码 */
  val verifyCode: String
    get() = mEtVerifyCode.text.toString()

  /** 预提交预审件成功 */
  fun submitDataSuccess(data: PreliminaryResultBean) {

    // 跳转到预审结果页面
    PreliminaryReviewResultActivity.startPreliminaryReviewResultActivity(
      this, data.auditno, "03")
    // Finishing removes this screen, so back from the result page does not return to a submitted
    // form.
    finish()
  }

  /** 发送验证码成功 */
  fun sendMsgSuccess(verificationCodeBean: VerificationCodeBean?) {
    verificationCodeBean?.let {
      // The returned code is auto-filled only when smsStatus equals "N". The success toast is
      // shown in every case, even for a null bean.
      if ("N" == it.smsStatus) mEtVerifyCode.setText(it.verificationCode)
    }
    ToastUtils.showShort(R.string.get_verify_code_success)
  }

  /** 发送验证码失败 */
  fun sendMsgFailed(msg: String) {
    ToastUtils.showShort(msg)
    // Resets the countdown button so the user can request again.
    mCounter?.recover()
  }

  /**
   * The bean is stored for every flag. Flag 2 marks liveness done. Flag 4 marks the ID card done,
   * fills name and ID, loads both card images and rebuilds the six document URLs from the name and
   * ID fields. Any other flag changes nothing else.
   */
  override fun showScanOrLiveBodyDetectData(frontCardViewData: UserIdCardBean, flag: Int) {
    mUserIdCardBean = frontCardViewData
    if (flag == 2) {
      ocrStatus = OCR_ALL_FINISHED
      mTvFaceStatus.text = "活体检测/已完成"
      mIvFaceVerification.setImageResource(R.mipmap.finish)
    } else if (flag == 4) {
      ocrStatus = OCR_ID_CARD_FINISHED
      mTvFaceStatus.text = "活体检测/未完成"
      mIvFaceVerification.setImageResource(R.mipmap.canmera)
      mSlvCustomerName.tvRightText = frontCardViewData.name
      mSlvCustomerIdCard.tvRightText = frontCardViewData.cardid
      cardFrontImageUrl = frontCardViewData.cardFrontFullPath
      cardBackImageUrl = frontCardViewData.cardBackFullPath
      // 加载身份证正反面图像
      RGlideUtil.setImage(this, cardFrontImageUrl, mIvIdCardFront)
      RGlideUtil.setImage(this, cardBackImageUrl, mIvIdCardBack)
      mHtmlList.clear()
      // The first three URLs pass the ID as cardNumber and the last three as idcard. The order
      // must match the mFlagList indexes.
      mHtmlList.add("${UrlContent.PERSON_CREDIT_INVESTIGATION}?name=${customerName}&cardNumber=${customerIdCard}")
      mHtmlList.add("${UrlContent.HUNDRED_BANK_CREDIT_INVESTIGATION}?name=${customerName}&cardNumber=${customerIdCard}")
      mHtmlList.add("${UrlContent.PERSONAL_INFORMATION_INQUIRY}?name=${customerName}&cardNumber=${customerIdCard}")
      mHtmlList.add("${UrlContent.PERSONAL_CREDIT_REPORTING}?name=${customerName}&idcard=${customerIdCard}")
      mHtmlList.add("${UrlContent.PICC_SHEN_ZHEN_AUTHORIZATION_BH_HTML_PATH}?name=${customerName}&idcard=${customerIdCard}")
      mHtmlList.add("${UrlContent.XING_BANG_AUTHORIZATION_HTML_PATH}?name=${customerName}&idcard=${customerIdCard}")
    }
  }

  /**
   * Returning true consumes the back key, so leaving goes through the hint dialog.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply))
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onDestroy() {
    // Stops the countdown before teardown. The receiver registered in processLogic is unregistered
    // here.
    mCounter?.cancel()
    super.onDestroy()
    unregisterReceiver(mLFDetectBroadcastReceiver)
  }
}
