/*
 * Collects a guarantor's relation to the main applicant, identity and phone for a personal loan
 * application, and leaves submission to GuarantorAddPresenter. The user first picks a relation.
 * For spouse the identity fields are prefilled from data the presenter fetched; otherwise the
 * presenter is asked for permissions. The ID card and live-body result comes back through
 * LFDetectBroadcastReceiver into showScanOrLiveBodyDetectData, which fills mGuarantorBean and
 * builds the four authorization URLs. After that an SMS code can be requested. The read flags
 * returned from the web screen gate the agree toggle, and the agree flag gates submission. The
 * presenter reads form state through the public getters and reports back through the success and
 * failure methods.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.SpouseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.VerifyCodeTimeCount
import com.dalronor.BillOfLade.mvp.create_personal_apply.presenter.GuarantorAddPresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.ui.receiver.LFDetectBroadcastReceiver
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_guarantor_add_personal.*

class GuarantorAddActivity : MvpActivity<GuarantorAddPresenter>(),
        LFDetectBroadcastReceiver.OnReturnLiveBodyDetectResult {

    // Filled only by querySpouseSuccess, so all three stay null until the presenter's spouse query
    // returns. They prefill the form and feed face verification when the relation is spouse.
    private var mSpouseName: String? = null
    private var mSpouseIdCard: String? = null
    private var mSpousePhone: String? = null

    /**
     * 协议已读标志
     */
    private var mFlagList = booleanArrayOf(false, false, false, false)
    /**
     * 协议地址数据
     */
    private val mHtmlList = ArrayList<String>()
    /**
     * 是否同意授权书注册标志
     */
    private var isAgreeAuthorization = false

    // Only showScanOrLiveBodyDetectData sets this to 2, and getMsgCode refuses to request a code
    // before then.
    private var mOcrStatus: Int = 0  //0 初始状态，2 已完成身份证识别和活体检测

    // Replaced on every code request, rewound by sendMsgFailed and cancelled in onDestroy.
    private var mCounter: VerifyCodeTimeCount? = null

    // Filled in two steps: the relation codes when a relation is picked, then the certificate
    // fields on a successful detect. The presenter reads it through guarantorBean.
    private var mGuarantorBean = GuarantorBean()

    val guarantorBean: GuarantorBean
        get() = mGuarantorBean

    private var mIdCardBean: UserIdCardBean? = null

    val idCardBean: UserIdCardBean?
        get() = mIdCardBean

    /**
     * 获取主申请贷款人基本信息实体信息
     */
    val createAppBean: CreateAppBean
        get() = mCreateAppBean

    // The presenter reads these. Name and ID card come from display-only center text set by the
    // spouse prefill or the scan; phone comes from the editable field.
    val customerName: String
        get() = mSlvCustomerName.tvCenterText

    val customerIdCard: String
        get() = mSlvCustomerIdCard.tvCenterText

    val customerPhone: String
        get() = mSlvCustomerPhone.etCenterText

    val verifyCode: String
        get() = mEtVerifyCode.text.toString()

    /**
     * 主申请贷款人基本信息实体
     */
    private lateinit var mCreateAppBean: CreateAppBean

    // Loaded from relation_type.json in processLogic; the picker click needs processLogic to have
    // run with intent extras, or this lateinit is unset.
    private lateinit var mRelationList: MutableList<CommonMapBean>

    /**
     * 判断保人与主申请人的关系是配偶的标志。
     */
    private var mRelationshipIsSpouse = false

    // Registered in processLogic and unregistered in onDestroy; it calls back into this activity
    // as OnReturnLiveBodyDetectResult.
    private var mLFDetectBroadcastReceiver: LFDetectBroadcastReceiver? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_guarantor_add_personal
    }

    // Each call builds a new presenter and binds this activity as its view.
    override fun getP(): GuarantorAddPresenter? {
        val presenter = GuarantorAddPresenter()
        presenter.setView(this)
        return presenter
    }

    // Name and ID card are display-only and filled by scan or prefill; the phone input is capped
    // at 11 characters and the code input at 6, both with a phone keypad.
    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.add_guarantor)
        mSlvCustomerType.setTvRightText(R.string.settings_personage)
        mSlvCustomerName.setShowEditText(false)
        mSlvCustomerName.setTvRightTextHint(R.string.please_scan_id_card_entry)
        mSlvCustomerIdCard.setShowEditText(false)
        mSlvCustomerIdCard.setTvRightTextHint(R.string.please_scan_id_card_entry)
        mSlvCustomerPhone.etRightText.hint = "请输入您的手机号码"
        mSlvCustomerPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        mSlvCustomerPhone.etRightText.filters = arrayOf(InputFilter.LengthFilter(11))
        mEtVerifyCode.inputType = InputType.TYPE_CLASS_PHONE
        mEtVerifyCode.filters = arrayOf(InputFilter.LengthFilter(6))
    }

    // The four authorization rows pass indices 0 to 3, matching the order of mFlagList and of the
    // URLs in mHtmlList.
    override fun addListener() {
        rlTitleBackLayout.setOnClickListener { backward() }
        mSlvRelationsWithApplicants.setOnClickListener {
            showOptionsPickerView(UIUtil.getString(R.string.hint_please_select_with_applicant_relation), mRelationList)
        }
        mRlToScanIdCard.setOnClickListener {
            startOCR()
        }
        mTvGetVerifyCode.setOnClickListener {
            getMsgCode()
        }
        mIvAgreeProtocol.setOnClickListener {
            isAllReading()
        }
        rlPersonalBank.setOnClickListener {
            readAuthorization(0)
        }
        rlHundredPersonalBank.setOnClickListener {
            readAuthorization(1)
        }
        rlPersonalInfoQuery.setOnClickListener {
            readAuthorization(2)
        }
        rlXingBandAuthorization.setOnClickListener {
            readAuthorization(3)
        }
        // The button is only enabled after a successful detect, and the agree toggle must also be
        // on.
        mBtnAddGuarantor.setOnClickListener {
            if (isAgreeAuthorization) {
                mPresenter.submitGuarantorBaseInfo()
            } else {
                showToast("请先阅读授权书后 点击“同意”按钮")
            }
        }
    }

    // An empty name means no scan or spouse prefill yet, so opening is refused. Otherwise the web
    // screen receives every URL, the current read flags and the row to show first.
    private fun readAuthorization(index: Int) {
        if (TextUtils.isEmpty(customerName)) {
            ToastUtils.showShort(R.string.please_complete_id_card_scan_and_live_test_first)
        } else {
            AuthorizationFileWebViewActivity.startAuthorizationFileWebViewActivity(this, mHtmlList, mFlagList, index)
        }
    }

    // Request code 100 carries a result bundle whose boolean array replaces mFlagList as a whole,
    // then the rows are recoloured.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            val resultBundle = data.getBundleExtra("result_bundle_extras")
            resultBundle?.let { bundle ->
                val tempList = bundle.getBooleanArray("flag_list_extras")
                tempList?.let {
                    mFlagList = it
                    showIsReadItem(mFlagList)
                }
            }
        }
    }

    /**
     * 根据已读数据进行颜色标记
     * @params flagList 保存四个协议的Boolean数组
     */
    private fun showIsReadItem(flagList: BooleanArray) {
        // Only ever marks rows as read; a false flag leaves that row as it already looks.
        if (flagList[0]) {
            rlPersonalBank.showCheckedImageAndTextColor()
        }
        if (flagList[1]) {
            rlHundredPersonalBank.showCheckedImageAndTextColor()
        }
        if (flagList[2]) {
            rlPersonalInfoQuery.showCheckedImageAndTextColor()
        }
        if (flagList[3]) {
            rlXingBandAuthorization.showCheckedImageAndTextColor()
        }
    }

    // Needs mOcrStatus 2 and a phone that passes RegexUtil. The countdown runs 60000 ms in 1000 ms
    // ticks, about 60 ticks, and starts before the presenter sends the request. sendMsgFailed
    // rewinds it if the send fails.
    private fun getMsgCode() {
        if (mOcrStatus == 2) {
            if (!TextUtils.isEmpty(customerPhone) && RegexUtil.isLegalPhone(customerPhone)) {
                mCounter = VerifyCodeTimeCount(60000, 1000, mTvGetVerifyCode)
                mCounter?.start()
                mPresenter.sendMsgGetVerify()
            } else {
                showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            }
        } else {
            showToast(R.string.please_complete_id_card_scan_and_live_test_first)
        }
    }

    /**
     * 判断是否4的协议都已经阅读
     */
    private fun isAllReading() {
        // All four read toggles agreement. None read shows one long toast listing all four.
        // Otherwise a short toast names the first unread item in index order. For flags true,
        // false, true, false it names index 1.
        if (mFlagList[0] && mFlagList[1] && mFlagList[2] && mFlagList[3]) {
            if (isAgreeAuthorization) {
                isAgreeAuthorization = false
                mIvAgreeProtocol.setImageResource(R.mipmap.weixuan)
            } else {
                isAgreeAuthorization = true
                mIvAgreeProtocol.setImageResource(R.mipmap.gou)
            }
        } else if (!mFlagList[0] && !mFlagList[1] && !mFlagList[2] && !mFlagList[3])
        {
            ToastUtils.showLong("请先查看《人行征信授权书》、《百行征信授权书》、《个人信息查询及使用授权书》、《兴邦担保人征信授权书》")
        }
        else if (!mFlagList[0]) {
            ToastUtils.showShort("请先查看《人行征信授权书》")
        } else if (!mFlagList[1]) {
            ToastUtils.showShort("请先查看《百行征信授权书》")
        } else if (!mFlagList[2]) {
            ToastUtils.showShort("请先查看《个人信息查询及使用授权书》")
        } else if (!mFlagList[3]) {
            ToastUtils.showShort("请先查看《兴邦担保人征信授权书》")
        }
    }

    // Reads the main applicant bean from the extras and loads the relation list. When maritalType
    // is empty or not "2", the first list entry is dropped, so a list of n options shows n-1 and
    // every later index shifts down by one.
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val bundle = intent.extras
        bundle?.let {
            mCreateAppBean = bundle.getSerializable("get_apply_bean_key") as CreateAppBean
            val jsonData = StringUtils.getAssetDirJson("relation_type.json", this)
            mRelationList = GsonUtil.fromJsonList(jsonData, CommonMapBean::class.java)
            if (TextUtils.isEmpty(mCreateAppBean.maritalType) || "2" != mCreateAppBean.maritalType) {
                mRelationList.removeAt(0)
            }
        }
        mLFDetectBroadcastReceiver = LFDetectBroadcastReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("update_IdCard_action")
        // From Android 13 a runtime-registered receiver must declare whether it is exported; here
        // it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLFDetectBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mLFDetectBroadcastReceiver, intentFilter)
        }

        // The spouse query is asynchronous. Picking the spouse relation before querySpouseSuccess
        // runs prefills null values.
        mPresenter.querySpouseData()
    }

    // A relation must be chosen first. For spouse, scanning is skipped and face verification
    // starts with the stored name and ID number as card front data. Otherwise control passes to
    // the presenter's permission request.
    private fun startOCR() {
        if (TextUtils.isEmpty(mSlvRelationsWithApplicants.tvCenterText)) {
            showToast("请选择与主申人关系")
            return
        }

        if (mRelationshipIsSpouse) {
            val cardBean = UserIdCardBean()
            cardBean.name = mSpouseName
            cardBean.cardid = mSpouseIdCard
            val intent = Intent(this@GuarantorAddActivity, OCRFaceVerificationActivity::class.java)
            intent.putExtra("key_card_front_data", cardBean)
            startActivity(intent)
        } else {
            mPresenter.requestAndroidPermission()
        }
    }

    // The keyboard is closed first so it does not cover the picker.
    private fun showOptionsPickerView(title: String, resList: List<CommonMapBean>) {
        closeKeyBoard(this, mSlvCustomerName.etRightText)
        val pickerView = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val bean = resList[options1]
            val code = bean.code
            val name = bean.name
            val relation = mSlvRelationsWithApplicants.tvCenterText
            // Choosing the name already shown changes nothing. Any other choice disables submit,
            // re-enables the scan entry and writes the code into both relation fields.
            if (TextUtils.isEmpty(relation) || relation != name) {
                mBtnAddGuarantor.setBackgroundResource(R.drawable.login_btn_normal_bg)
                mBtnAddGuarantor.isEnabled = false
                mIvScanIdCard.setImageResource(R.mipmap.ic_scan_idcard)
                mRlToScanIdCard.isEnabled = true
                mGuarantorBean.customerrelation = code
                mGuarantorBean.customerrelationCode = code
                mSlvRelationsWithApplicants.setTvRightText(name)
                // Code "01" prefills name, ID card and phone from the spouse data and shows the
                // text in place of the scan icon. Any other code clears name and ID card but keeps
                // the phone.
                if ("01" == code) {   //关系选择了配偶
                    mRelationshipIsSpouse = true
                    mSlvCustomerName.setTvRightText(mSpouseName)
                    mSlvCustomerIdCard.setTvRightText(mSpouseIdCard)
                    mSlvCustomerPhone.setEtRightText(mSpousePhone)
                    mTvScanText.visibility = View.VISIBLE
                    mIvScanIdCard.visibility = View.GONE
                } else {
                    mRelationshipIsSpouse = false
                    mSlvCustomerName.setTvRightText("")
                    mSlvCustomerIdCard.setTvRightText("")
                    mTvScanText.visibility = View.GONE
                    mIvScanIdCard.visibility = View.VISIBLE
                }
            }
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
                .setTitleSize(16)
                .setContentTextSize(18)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(title)
                .build<CommonMapBean>()
        pickerView.setPicker(resList)
        pickerView.show()
    }

    // Called after a successful submit; forwards both beans to the detail screen and finishes this
    // one.
    fun submitDataSuccess(guarantorBean: GuarantorBean) {
        val bundle = Bundle()
        bundle.putSerializable("get_guarantor_bean_key", guarantorBean)
        bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
        val intent = Intent(this, GuarantorDetailActivity::class.java)
        intent.putExtras(bundle)
        forwardAndFinish(intent)
    }

    // When smsStatus is "N" the returned code is typed into the field for the user. The success
    // toast shows either way.
    fun sendMsgSuccess(verificationCodeBean: VerificationCodeBean?) {
        if (verificationCodeBean != null && "N" == verificationCodeBean.smsStatus) {
            mEtVerifyCode.setText(verificationCodeBean.verificationCode)
        }
        showToast(R.string.get_verify_code_success)
    }

    // Rewinds the countdown and re-enables the button so the user can ask again.
    fun sendMsgFailed(errorMsg: String) {
        mCounter?.recover()
        mTvGetVerifyCode.isEnabled = true
        showToast(errorMsg)
    }

    fun querySpouseSuccess(spouseBean: SpouseBean) {
        mSpouseName = spouseBean.spousename
        mSpouseIdCard = spouseBean.spousecertid
        mSpousePhone = spouseBean.spousetel
    }

    // Only flag 2 is handled; other flags are ignored. Dates go through DateUtil before being
    // stored. The scan entry is then locked and submit enabled.
    override fun showScanOrLiveBodyDetectData(frontCardViewData: UserIdCardBean, flag: Int) {
        if (flag == 2) {
            mIdCardBean = frontCardViewData
            mOcrStatus = 2
            mSlvCustomerName.setTvRightText(frontCardViewData.name)
            mSlvCustomerIdCard.setTvRightText(frontCardViewData.cardid)
            mGuarantorBean.certDateStart = DateUtil.handlerIcCardDateSlashText(frontCardViewData.certDateStart)
            mGuarantorBean.certDateEnd = DateUtil.handlerIcCardDateSlashText(frontCardViewData.expiryDate)
            mGuarantorBean.nationality = frontCardViewData.ethnic //民族
            mGuarantorBean.orderNumber = frontCardViewData.orderNumber

            mTvScanText.visibility = View.GONE
            mIvScanIdCard.visibility = View.VISIBLE
            mIvScanIdCard.setImageResource(R.mipmap.icon_hint_check_right)
            mRlToScanIdCard.isEnabled = false
            mBtnAddGuarantor.setBackgroundResource(R.drawable.next_btn_select_bg)
            mBtnAddGuarantor.isEnabled = true

            // Cleared first so a repeat detect replaces the four URLs instead of appending. Each
            // carries the scanned name and ID number as query parameters, and the fourth uses the
            // parameter name idcard instead of cardNumber.
            mHtmlList.clear()
            mHtmlList.add(UrlContent.GUARANTOR_AUTHORIZATION_PER_HTML_PATH+"?name="+customerName+"&cardNumber="+customerIdCard)
            mHtmlList.add(UrlContent.GUARANTOR_AUTHORIZATION_BH_HTML_PATH +"?name="+customerName+"&cardNumber="+customerIdCard)
            mHtmlList.add(UrlContent.PERSONAL_INFORMATION_INQUIRY +"?name="+customerName+"&cardNumber="+customerIdCard)
            mHtmlList.add(UrlContent.XING_BANG_AUTHORIZATION2_HTML_PATH +"?name="+customerName+"&idcard="+customerIdCard)
        }
    }

    // The countdown is cancelled so it does not keep ticking against the button after the screen
    // is gone.
    override fun onDestroy() {
        mCounter?.cancel()
        mCounter = null
        super.onDestroy()
        unregisterReceiver(mLFDetectBroadcastReceiver)
    }

}
