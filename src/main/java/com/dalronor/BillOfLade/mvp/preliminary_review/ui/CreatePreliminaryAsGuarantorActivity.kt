/*
 * Runs the guarantor's preliminary-review form: an ID card scan, a liveness check, a phone
 * verification code, the relation to the applicant, and reading four authorization documents
 * before the agreement box can be ticked. Progress is kept in ocrStatus, which moves from
 * OCR_UNFINISHED to OCR_ID_CARD_FINISHED to OCR_ALL_FINISHED as LFDetectBroadcastReceiver delivers
 * results to showScanOrLiveBodyDetectData. The click handlers check that status before letting the
 * user go on. The public getters expose the form values, and submitDataSuccess, sendMsgSuccess and
 * sendMsgFailed accept results for the presenter built in getP. The receiver is registered in
 * processLogic and unregistered in onDestroy.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.VerifyCodeTimeCount
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.mvp.preliminary_review.presenter.CreatePreliminaryAsGuarantorPresenter
import com.dalronor.BillOfLade.photoview.tools.RGlideUtil
import com.dalronor.BillOfLade.ui.customer.AuthorizationBookItemView
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.receiver.LFDetectBroadcastReceiver
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

import java.util.ArrayList

/**
 * 申请保证人的个人信息（初筛）
 */
class CreatePreliminaryAsGuarantorActivity : MvpActivity<CreatePreliminaryAsGuarantorPresenter>(),
    LFDetectBroadcastReceiver.OnReturnLiveBodyDetectResult {
    override fun getLayoutId(): Int {
        return R.layout.activity_create_prelimnary_as_guarantor
    }

    override fun getP(): CreatePreliminaryAsGuarantorPresenter {
        // The presenter is given this activity as its view, so it can reach the public getters and
        // the callback methods below.
        return CreatePreliminaryAsGuarantorPresenter().apply { this.setView(this@CreatePreliminaryAsGuarantorActivity) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.guarantor_pretrial_review)
        findViewById<AppCompatTextView>(R.id.mTvApplicantAuthorizationHint).setText("保证人第三方征信授权")

        // Reads the stored value under providers_name_key through the Preference delegate and
        // shows it as the dealer name.
        val providersName by Preference("providers_name_key", "")
        findViewById<SingleLineView>(R.id.mSlvDealerName).setTvRightText(providersName)
        findViewById<SingleLineView>(R.id.mSlvBusinessType).setTvRightText("回租")
        // Name and ID card are display-only here; showScanOrLiveBodyDetectData fills them from the
        // card scan.
        findViewById<SingleLineView>(R.id.mSlvCustomerName).setShowEditText(false)
        findViewById<SingleLineView>(R.id.mSlvCustomerIdCard).setShowEditText(false)

        val spannableString = SpannableString("*是否实际\n 用车人")
        val colorSpan = ForegroundColorSpan(UIUtil.getColor(R.color.compact_status_text_approval_return))
        // The span covers only index 0 to 1, so only the leading asterisk is coloured.
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<SingleLineView>(R.id.mSlvIsUseCarPerson).tvLeftText.text = spannableString

        findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.hint = "请输入您的手机号码"
        findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.inputType = InputType.TYPE_CLASS_PHONE
        // Phone input uses a phone keypad and is capped at 11 characters by LengthFilter.
        findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.filters = arrayOf(InputFilter.LengthFilter(11))

        findViewById<EditText>(R.id.mEtVerifyCode).inputType = InputType.TYPE_CLASS_PHONE
        // The verification code field also uses a phone keypad and accepts at most 6 characters.
        findViewById<EditText>(R.id.mEtVerifyCode).filters = arrayOf(InputFilter.LengthFilter(6))
    }

    override fun addListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener {
            // The back arrow shows the same confirmation dialog as the hardware back key in
            // onKeyDown and does not finish the screen itself.
            UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply))
        }

        findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).setOnClickListener {
            selectRelations()
        }

        findViewById<AppCompatTextView>(R.id.mTvGetVerifyCode).setOnClickListener {
            // A code is requested only when the phone is non-empty, passes RegexUtil.isLegalPhone
            // and liveness is done (OCR_ALL_FINISHED). Otherwise one of two toasts explains what
            // is missing.
            if (!TextUtils.isEmpty(getCustomerPhone()) && RegexUtil.isLegalPhone(getCustomerPhone())) {
                if (ocrStatus == OCR_ALL_FINISHED) {
                    // The countdown is 60000 ms with 1000 ms ticks, so 60 one-second steps on the
                    // button. It starts before the request, and sendMsgFailed calls recover on it.
                    // Each tap replaces the mCounter reference with a new counter.
                    mCounter = VerifyCodeTimeCount(60000, 1000L, findViewById<AppCompatTextView>(R.id.mTvGetVerifyCode))
                    mCounter?.start()
                    mPresenter.sendMsgGetVerify()
                } else showToast("请先完成活体检测认证")
            } else showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
        }

        findViewById<ImageView>(R.id.mIvScanIdCard).setOnClickListener {
            // The card scan flow starts with the presenter's permission request.
            mPresenter.requestAndroidPermission()
        }

        findViewById<ImageView>(R.id.mIvFaceVerification).setOnClickListener {
            // The face check opens only after the card scan and passes the scanned card bean under
            // key_card_front_data. Once the status is OCR_ALL_FINISHED, a tap does nothing.
            if (ocrStatus == OCR_ID_CARD_FINISHED) {
                Intent(this, OCRFaceVerificationActivity::class.java).run {
                    this.putExtra("key_card_front_data", mUserIdCardBean)
                    startActivity(this)
                }
            } else if (ocrStatus == OCR_UNFINISHED) {
                ToastUtils.showShort("请先扫描客户身份证的头像面和国徽面")
            }
        }

        findViewById<ImageView>(R.id.mIvAgreeProtocol).setOnClickListener {
            isAllReading()
        }

        findViewById<AuthorizationBookItemView>(R.id.rlPersonalBank).setOnClickListener {
            // Indices 0 to 3 match the order of mHtmlList and mFlagList.
            readAuthorization(0)
        }

        findViewById<AuthorizationBookItemView>(R.id.rlHundredPersonalBank).setOnClickListener {
            readAuthorization(1)
        }

        findViewById<AuthorizationBookItemView>(R.id.rlPersonalInfoQuery).setOnClickListener {
            readAuthorization(2)
        }

        findViewById<AuthorizationBookItemView>(R.id.rlXingBandAuthorization).setOnClickListener {
            readAuthorization(3)
        }

        findViewById<AppCompatTextView>(R.id.mTvSubmitPreliminary).setOnClickListener {
            // Submission is handed entirely to the presenter; no checks are made here first.
            mPresenter.submitPreliminaryData()
        }
    }

    /**
     * 是否全部阅读
     */
    private fun isAllReading() {
        // Branch order matters. If all four flags are true, the agreement toggles; if none are
        // true, one combined toast is shown; otherwise the first unread item gets its own toast.
        // Example: [true, false, false, true] skips the first two branches and hits !mFlagList[1].
        when {
            mFlagList[0] && mFlagList[1] && mFlagList[2] && mFlagList[3] -> {
                // with captures the value before it changes, so each tap flips between the
                // unchecked (weixuan) and checked (gou) images.
                with(isAgreeAuthorization) {
                    if (this) {
                        isAgreeAuthorization = false
                        findViewById<ImageView>(R.id.mIvAgreeProtocol).setImageResource(R.mipmap.weixuan)
                    } else {
                        isAgreeAuthorization = true
                        findViewById<ImageView>(R.id.mIvAgreeProtocol).setImageResource(R.mipmap.gou)
                    }
                }
            }

            !mFlagList[0] && !mFlagList[1] && !mFlagList[2] && !mFlagList[3] -> {
                ToastUtils.showLong("请先查看《人行征信授权书》、《百行征信授权书》、《个人信息查询及使用授权书》、《兴邦征信授权书》")
            }

            !mFlagList[0] -> ToastUtils.showLong("请先查看《人行征信授权书》")
            !mFlagList[1] -> ToastUtils.showLong("请先查看《百行征信授权书》")
            !mFlagList[2] -> ToastUtils.showLong("请先查看《个人信息查询及使用授权书》")
            !mFlagList[3] -> ToastUtils.showLong("请先查看《兴邦征信授权书》")
        }
    }

    /**
     * Within this class it is changed only by the toggle in isAllReading.
     */
    var isAgreeAuthorization: Boolean = false

    fun getIsAgreeAuthorization() = isAgreeAuthorization

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Read flags come back under request code 100 inside result_bundle_extras, and the
        // returned array replaces mFlagList as a whole.
        if (requestCode == 100 && data != null) {
            data.getBundleExtra("result_bundle_extras")?.let {
                it.getBooleanArray("flag_list_extras")?.let { flagList ->
                    mFlagList = flagList
                    // Only ticks items; it never clears one.
                    showIsReadItem(mFlagList)
                }
            }
        }
    }

    /**
     * 给已阅读的授权书条目打上对勾
     *
     * @param flagList 是否已阅读的标志数组 0.人行征信，1.百行征信，2.个人信息查询，3.兴邦征信
     */
    private fun showIsReadItem(flagList: BooleanArray) {
        // Only true entries are marked. False entries are left alone, so an item ticked earlier
        // stays ticked.
        if (flagList[0]) findViewById<AuthorizationBookItemView>(R.id.rlPersonalBank).showCheckedImageAndTextColor()
        if (flagList[1]) findViewById<AuthorizationBookItemView>(R.id.rlHundredPersonalBank).showCheckedImageAndTextColor()
        if (flagList[2]) findViewById<AuthorizationBookItemView>(R.id.rlPersonalInfoQuery).showCheckedImageAndTextColor()
        if (flagList[3]) findViewById<AuthorizationBookItemView>(R.id.rlXingBandAuthorization).showCheckedImageAndTextColor()
    }

    private fun readAuthorization(index: Int) {
        // mHtmlList is empty until the card scan builds it from the scanned name and ID, so the
        // documents stay blocked while the status is OCR_UNFINISHED.
        if (ocrStatus == OCR_UNFINISHED) ToastUtils.showShort("请扫描客户身份证的头像面和国徽面")
        else AuthorizationFileWebViewActivity.startAuthorizationFileWebViewActivity(this, mHtmlList, mFlagList, index)
    }

    /**
     * 从上一个页面获取已填写的数据
     * 提交申请的对象
     */
    private lateinit var mCompanyApplyBean: CompanyApplyBean
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        intent.extras?.run {
            // If the extra is absent, the cast of null to CompanyApplyBean throws. If there are no
            // extras at all, the lateinit stays unset and getCompanyApplyBean throws
            // UninitializedPropertyAccessException.
            mCompanyApplyBean = getSerializable("company_apply_bean_key") as CompanyApplyBean
        }
        // The receiver reports update_IdCard_action broadcasts back to this activity through
        // OnReturnLiveBodyDetectResult.
        mLFDetectBroadcastReceiver = LFDetectBroadcastReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("update_IdCard_action")
        // From API 33 the receiver is registered as RECEIVER_NOT_EXPORTED, so other apps'
        // broadcasts are not delivered; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLFDetectBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mLFDetectBroadcastReceiver, intentFilter)
        }
    }

    private var mRelationsBean: CommonMapBean? = null

    /**
     * 选择与申请人的关系
     */
    private fun selectRelations() {
        // The list is reloaded from the asset on every open, and its first entry is removed, so
        // picker positions index the trimmed list. Example: five entries in the file show four,
        // and position 0 maps to the file's second entry.
        var mRelationList =
            GsonUtil.fromJsonList(StringUtils.getAssetDirJson("relation_type.json", this), CommonMapBean::class.java)
        mRelationList.removeAt(0)
        // Hides the keyboard so it does not cover the picker.
        closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvCustomerName).etRightText)
        val pvOptions = OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                val tx = mRelationList[options1]
                // Stored for getRelationsBean; it stays null until the user picks something.
                mRelationsBean = tx
                findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).setTvRightText(mRelationsBean?.name)
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)//标题文字大小
            .setContentTextSize(18)//设置滚轮文字大小
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))//取消按钮文字颜色
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))//确定按钮文字颜色
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))//设置选中项文字颜色
            .setTitleText(UIUtil.getString(R.string.hint_please_select_with_applicant_relation))
            .build<CommonMapBean>()
        pvOptions.setPicker(mRelationList)
        pvOptions.show()
    }

    fun getRelationsBean() = mRelationsBean

    fun getCompanyApplyBean() = mCompanyApplyBean

    private var mCounter: VerifyCodeTimeCount? = null
    fun getCustomerName(): String {
        // Returned as displayed, without the trim applied to the ID card.
        return findViewById<SingleLineView>(R.id.mSlvCustomerName).tvCenterText
    }

    fun getCustomerIdCard(): String {
        // The trim drops leading and trailing characters whose code is at or below a space.
        return findViewById<SingleLineView>(R.id.mSlvCustomerIdCard).tvCenterText.trim { it <= ' ' }
    }

    fun getCustomerPhone(): String {
        return findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.text.toString()
    }

    fun getVerifyCode(): String {
        return findViewById<EditText>(R.id.mEtVerifyCode).text.toString()
    }

    fun submitDataSuccess(data: PreliminaryResultBean) {
        // Opens the result screen with the audit number and the fixed type "05", then finishes so
        // back does not return to this form.
        PreliminaryReviewResultActivity.startPreliminaryReviewResultActivity(this, data.auditno, "05")
        finish()
    }

    fun sendMsgSuccess(verificationCodeBean: VerificationCodeBean?) {
        // When smsStatus is "N", the returned code is filled into the field automatically; the
        // success toast appears either way.
        if (verificationCodeBean != null && "N" == verificationCodeBean.smsStatus) {
            findViewById<EditText>(R.id.mEtVerifyCode).setText(verificationCodeBean.verificationCode)
        }
        ToastUtils.showShort(R.string.get_verify_code_success)
    }

    fun sendMsgFailed(msg: String) {
        showToast(msg)
        // Resets the countdown button so the user can request a code again.
        mCounter?.recover()
    }

    fun getUserIdCard() = mUserIdCardBean

    private var mUserIdCardBean = UserIdCardBean()//扫描身份证页面的数据
    /**
     * Takes the companion constants; only this class can change it, through
     * showScanOrLiveBodyDetectData.
     */
    var ocrStatus = OCR_UNFINISHED
        private set
    /**
     * These are only set on the card-scan step and are empty before it.
     */
    var cardFrontImageUrl = ""
        private set
    var cardBackImageUrl = ""
        private set

    /**
     * The bean is replaced for every flag. Flag 2 marks liveness complete, flag 4 marks the card
     * scan complete, and other flags change nothing else.
     */
    override fun showScanOrLiveBodyDetectData(frontCardViewData: UserIdCardBean, flag: Int) {
        mUserIdCardBean = frontCardViewData
        if (flag == 2) {
            this.ocrStatus = OCR_ALL_FINISHED
            findViewById<AppCompatTextView>(R.id.mTvFaceStatus).text = "活体检测/已完成"
            findViewById<ImageView>(R.id.mIvFaceVerification).setImageResource(R.mipmap.finish)
        } else if (flag == 4) {
            this.ocrStatus = OCR_ID_CARD_FINISHED
            findViewById<AppCompatTextView>(R.id.mTvFaceStatus).text = "活体检测/未完成"
            findViewById<ImageView>(R.id.mIvFaceVerification).setImageResource(R.mipmap.canmera)
            // 展示身份证面的扫描信息
            findViewById<SingleLineView>(R.id.mSlvCustomerName).tvRightText = frontCardViewData.name
            findViewById<SingleLineView>(R.id.mSlvCustomerIdCard).tvRightText = frontCardViewData.cardid
            cardFrontImageUrl = frontCardViewData.cardFrontFullPath
            cardBackImageUrl = frontCardViewData.cardBackFullPath
            RGlideUtil.setImage(this, cardFrontImageUrl, findViewById<ImageView>(R.id.mIvIdCardFront))
            RGlideUtil.setImage(this, cardBackImageUrl, findViewById<ImageView>(R.id.mIvIdCardBack))
            // Cleared first so that each rescan rebuilds exactly four URLs from the new name and
            // ID, in index order 0 to 3. The fourth uses an idcard parameter where the others use
            // cardNumber.
            mHtmlList.clear()
            mHtmlList.run {
                val name = getCustomerName()
                val idCard = getCustomerIdCard()
                add("${UrlContent.GUARANTOR_AUTHORIZATION_PER_HTML_PATH}?name=$name&cardNumber=$idCard")
                add("${UrlContent.GUARANTOR_AUTHORIZATION_BH_HTML_PATH}?name=$name&cardNumber=$idCard")
                add("${UrlContent.PERSONAL_INFORMATION_INQUIRY}?name=$name&cardNumber=$idCard")
                add("${UrlContent.XING_BANG_AUTHORIZATION_HTML_PATH}?name=$name&idcard=$idCard")
            }
        }
    }

    /**
     * One read flag per authorization, in the same order as mHtmlList; onActivityResult replaces
     * the whole array.
     */
    private var mFlagList = booleanArrayOf(false, false, false, false)

    /**
     * 需要访问的授权书html的地址集合
     * 0.人行征信，1.百行征信，2.个人信息查询，3.兴邦征信
     */
    private val mHtmlList = ArrayList<String>()

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so leaving the screen goes through the
        // confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private var mLFDetectBroadcastReceiver: LFDetectBroadcastReceiver? = null

    companion object {
        /**
         * 扫描身份证信：0.未完成，1.完成了身份证面扫描，2.完成了所有
         */
        const val OCR_UNFINISHED = 0
        const val OCR_ID_CARD_FINISHED = 1
        const val OCR_ALL_FINISHED = 2
    }

    override fun onDestroy() {
        // The countdown is cancelled before teardown, and the receiver registered in processLogic
        // is unregistered after super.onDestroy.
        mCounter?.cancel()
        super.onDestroy()
        unregisterReceiver(mLFDetectBroadcastReceiver)
    }
}
