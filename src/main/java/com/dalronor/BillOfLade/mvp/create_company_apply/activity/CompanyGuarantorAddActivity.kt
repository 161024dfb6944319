/*
 * Runs the screen for adding a guarantor to a company application, with one path for customer type
 * code "05" and another for every other type. For "05", the company fields are shown and submit
 * goes straight to the presenter's company submission. For other types, the user picks a relation
 * to the main applicant and then scans an ID card, which arrives through the broadcast receiver
 * callback. That fills the name and ID number and builds four authorization page URLs; all four
 * must be opened before the agree toggle works, and only then does personal submission proceed.
 * The public getters expose form values and the shared mGuarantorBean, and the success and failure
 * methods react to submission and SMS outcomes.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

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
import com.dalronor.BillOfLade.bean.compact.CompactStatus
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.AddCompanyGuarantorPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.VerifyCodeTimeCount
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.dalronor.BillOfLade.ui.receiver.LFDetectBroadcastReceiver
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_guarantor_add_company.*

/**
 * 新增企业授权担保人页面
 */
class CompanyGuarantorAddActivity : MvpActivity<AddCompanyGuarantorPresenter>(),
    LFDetectBroadcastReceiver.OnReturnLiveBodyDetectResult {

    // Created and registered in processLogic with this activity as its callback, so scan results
    // reach showScanOrLiveBodyDetectData; it is unregistered in onDestroy.
    private var mLFDetectBroadcastReceiver: LFDetectBroadcastReceiver? = null

    // Filled from the asset relation_type.json only when the intent carries extras, with its first
    // entry dropped; the relation picker reads it on each click.
    lateinit var mRelationList: MutableList<CommonMapBean>

    // A new countdown is made for each accepted code request, recovered in sendMsgFailed and
    // cancelled in onDestroy.
    private var mCounter: VerifyCodeTimeCount? = null

    // Changed only by isAllReading, and only once all four read flags are true; personal
    // submission is refused while it is false.
    private var isAgreeAuthorization = false                                         // 是否同意授权书
    // Indexes 0 to 3 match the readAuthorization arguments, the four rows and the four entries of
    // mHtmlList; onActivityResult replaces the whole array.
    private var mFlagList = booleanArrayOf(false, false, false, false)               // 0：是否查看【人行授权书】、1: 百行 2:个人信息查询 3:兴邦
    // Stays empty until an ID scan succeeds, then holds four URLs in flag index order;
    // readAuthorization refuses to open it while the customer name is empty.
    private val mHtmlList = ArrayList<String>()

    // Read from the "get_apply_bean_key" extra and exposed through getCreateAppBean.
    private var mCreateAppBean: CompanyApplyBean? = null
    // Collects the customer type, relation codes and ID scan fields as the user goes, and is
    // exposed through getGuarantorBean.
    private var mGuarantorBean: GuarantorBean = GuarantorBean()

    override fun getLayoutId(): Int {
        return R.layout.activity_guarantor_add_company
    }

    // The presenter receives this activity as its view before it is returned.
    override fun getP(): AddCompanyGuarantorPresenter = AddCompanyGuarantorPresenter().apply {
        setView(this@CompanyGuarantorAddActivity)
    }

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.setText(R.string.add_guarantor)

        // Length caps: company name 40, company code 18, phone 11 and verification code 6
        // characters.
        mSlvCompanyName.etRightText.filters = UIUtil.inputFiltersTextLength(40)
        mSlvCompanyCode.etRightText.filters = UIUtil.inputFiltersTextLength(18)
        mSlvCustomerPhone.etRightText.hint = "请输入您的手机号码"
        mSlvCustomerPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        mSlvCustomerPhone.etRightText.filters = arrayOf(InputFilter.LengthFilter(11))
        mEtVerifyCode.inputType = InputType.TYPE_CLASS_PHONE
        mEtVerifyCode.filters = arrayOf(InputFilter.LengthFilter(6))
        // 设置被扫描身份证是否可以编辑
        mSlvCustomerName.setShowEditText(false)
        mSlvCustomerName.setTvRightTextHint(R.string.please_scan_id_card_entry)

        // Name and ID number are not typed in; they are only filled by
        // showScanOrLiveBodyDetectData after a scan.
        mSlvCustomerIdCard.setShowEditText(false)
        mSlvCustomerIdCard.setTvRightTextHint(R.string.please_scan_id_card_entry)
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { backward() }
        // 与主申人关系
        mSlvRelationsWithApplicants.setOnClickListener {
            // Uses mRelationList as loaded in processLogic, already without its first entry.
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_please_select_with_applicant_relation),
                mRelationList
            )
        }
        // 选择客户类型
        mSlvCustomerType.setOnClickListener { selectCustomerType() }


        //跳转到身份证扫描页面
        mRlToScanIdCard.setOnClickListener { startOCR() }
        // 获取验证码
        mTvGetVerifyCode.setOnClickListener { getMsgCode() }
        // 同意按钮
        mIvAgreeProtocol.setOnClickListener { isAllReading() }
        // 跳转到人行授权书
        rlPersonalBank.setOnClickListener { readAuthorization(0) }
        // 跳转到百行授权书
        rlHundredPersonalBank.setOnClickListener { readAuthorization(1) }
        // 跳转到 个人信息查询及使用授权书
        rlPersonalInfoQuery.setOnClickListener { readAuthorization(2) }
        // 跳转到兴邦授权书
        rlXingBandAuthorization.setOnClickListener { readAuthorization(3) }
        // 点击提交按钮
        mBtnAddGuarantor.setOnClickListener { submitData() }
    }

    // 获取短信验证码
    private fun getMsgCode() {
        val customerName = getCustomerName()
        val phoneNum = getCustomerPhone()

        // The name is checked first, so the scan prompt wins over an invalid phone; with an empty
        // name and phone "123", only the scan toast appears.
        when {
            TextUtils.isEmpty(customerName) -> showToast("请先完成身份证扫描及活体检测")
            TextUtils.isEmpty(phoneNum) || (!RegexUtil.isLegalPhone(phoneNum)) -> showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            else -> {
                // 获取验证码60S倒计时
                mCounter = VerifyCodeTimeCount(60 * 1000, 1000, mTvGetVerifyCode)
                // The countdown is 60000 ms long with a 1000 ms tick, so 60 ticks; it starts
                // before the request so the button locks at once.
                mCounter?.start()
                mPresenter.sendMsgGetVerify()
            }
        }
    }

    // 同意人行、百行、个人信息查询、兴邦授权书
    private fun isAllReading() {
        // If all four flags are true, each tap flips the agreement. If only some are true, a toast
        // names the first unread document in index order. If none are true, one long toast lists
        // all four.
        if (mFlagList[0]
            && mFlagList[1]
            && mFlagList[2]
            && mFlagList[3]
        ) {
            // A second tap after agreeing withdraws the agreement and restores the unchecked
            // image.
            if (isAgreeAuthorization) {
                isAgreeAuthorization = false
                mIvAgreeProtocol.setImageResource(R.mipmap.weixuan)
            } else {
                isAgreeAuthorization = true
                mIvAgreeProtocol.setImageResource(R.mipmap.gou)
            }
        } else if (mFlagList[0]
            || mFlagList[1]
            || mFlagList[2]
            || mFlagList[3]
        ) {

            // For flags [true, false, true, false], only the index 1 toast is shown, because the
            // first matching branch wins.
            when {
                !mFlagList[0] -> {
                    ToastUtils.showShort("请先查看《人行征信授权书》")
                }
                !mFlagList[1] -> {
                    ToastUtils.showShort("请先查看《百行征信授权书》")
                }
                !mFlagList[2] -> {
                    ToastUtils.showShort("请先查看《个人信息查询及使用授权书》")
                }
                !mFlagList[3] -> {
                    ToastUtils.showShort("请先查看《兴邦担保人征信授权书》")
                }
            }
        } else {
            ToastUtils.showLong(
                "请先查看《人行征信授权书》、《百行征信授权书》、《个人信息查询及使用授权书》、《兴邦担保人征信授权书》"
            )
        }
    }

    // 提交
    private fun submitData() {
        // A customer type must be chosen first. Type "05" submits company info without any
        // authorization check. Every other type needs the agreement to be on.
        when {
            TextUtils.isEmpty(mGuarantorBean.customertype) -> showToast(UIUtil.getString(R.string.please_select_customer_type))
            mGuarantorBean.customertype == "05" -> {
                mPresenter.submitCompanyBaseInfo()
            }
            else -> {
                if (isAgreeAuthorization) {
                    mPresenter.submitPersonalBaseInfo()
                } else {
                    showToast("请先阅读授权书后 点击“同意”按钮")
                }
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)

        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        mLFDetectBroadcastReceiver = LFDetectBroadcastReceiver(this)
        val filter = IntentFilter()
        filter.addAction("update_IdCard_action")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLFDetectBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mLFDetectBroadcastReceiver, filter)
        }

        val extras = intent.extras
        if (extras != null) {
            // Expects the extras to carry a CompanyApplyBean under this key whenever any extras
            // are present.
            mCreateAppBean = extras.getSerializable("get_apply_bean_key") as CompanyApplyBean

            // The relation list is only loaded inside this branch, so the picker depends on the
            // activity being started with extras.
            val relationJson = StringUtils.getAssetDirJson("relation_type.json", this@CompanyGuarantorAddActivity)
            mRelationList = GsonUtil.fromJsonList(relationJson, CommonMapBean::class.java)
            // 移除第一个关系
            mRelationList.removeAt(0)
        }
    }

    private fun readAuthorization(index: Int) {
        // The authorization URLs are built from scan data, so opening a document is blocked until
        // a name has been scanned.
        if (TextUtils.isEmpty(getCustomerName())) {
            showToast("请扫描客户身份证的头像面和国徽面")
            return
        }
        // Passes the URLs and current flags to the viewer; the updated flags come back through
        // onActivityResult.
        AuthorizationFileWebViewActivity.startAuthorizationFileWebViewActivity(this, mHtmlList, mFlagList, index)
    }

    // 接收从担保人人行授权书页面返回的数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is handled; a missing intent, bundle or array leaves the current
        // flags untouched.
        if (requestCode == 100) {
            if (null != data) {
                val bundle = data.getBundleExtra("result_bundle_extras")
                if (null != bundle) {
                    val flagList = bundle.getBooleanArray("flag_list_extras")
                    if (flagList != null) {
                        // The returned array replaces the field reference, and isAllReading checks
                        // this array from then on.
                        mFlagList = flagList
                        showIsReadItem(mFlagList)
                    }
                }
            }
        }
    }

    // 显示是否已看授权书
    private fun showIsReadItem(flagList: BooleanArray) {
        // This only marks rows as read and never unmarks them, so a row shown as read stays that
        // way even if a later array has false.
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

    //选择客户类型
    private fun selectCustomerType() {
        // The customer type list is re-read from the asset every time the picker opens.
        val typeJson = StringUtils.getAssetDirJson("customer_type.json", this@CompanyGuarantorAddActivity)
        val typeList = GsonUtil.fromJsonList(typeJson, CompactStatus::class.java)
        closeKeyBoard(mSlvCustomerName.etRightText)
        val options1 = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val status = typeList[options1]
            mSlvCustomerType.setTvRightText(status.statusName)
            val typeCode = status.statusCode
            mGuarantorBean.customertype = typeCode

            // Code "05" shows the company block and hides the personal block; any other code does
            // the reverse.
            if (typeCode == "05") {
                mLLPersonalLayout.visibility = View.GONE
                mLlCompanyLayout.visibility = View.VISIBLE
            } else {
                mLLPersonalLayout.visibility = View.VISIBLE
                mLlCompanyLayout.visibility = View.GONE
            }
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setContentTextSize(18)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(UIUtil.getString(R.string.please_select_customer_type))
            .build<CompactStatus>()
        // The picker shows typeList, so its indexes line up with the selection handler.
        options1.setPicker(typeList)
        options1.show()
    }

    // 开始扫描
    private fun startOCR() {
        // 判断与主申人关系是否填写
        if (TextUtils.isEmpty(mSlvRelationsWithApplicants.tvCenterText)) {
            // A relation must be chosen before a scan; otherwise the presenter is asked to request
            // permissions.
            showToast("请选择与主申人关系")
        } else {
            // 请求权限
            mPresenter.requestAndroidPermission()
        }
    }

    // 显示选择器
    private fun showOptionsPickerView(title: String, resList: List<CommonMapBean>) {
        closeKeyBoard(mSlvCustomerName.etRightText)

        val options1 =
            OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, _ ->
                val item = resList[options1]
                val code = item.code
                val name = item.name
                // Both relation fields of the bean get the same code; the display shows the name.
                mGuarantorBean.customerrelation = code
                mGuarantorBean.customerrelationCode = code
                mSlvRelationsWithApplicants.setTvRightText(name)
            }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
                .setTitleSize(16)
                .setContentTextSize(18)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(title)
                .build<CommonMapBean>()
        options1.setPicker(resList)
        options1.show()
    }

    /**
     * public api 开始
     */

    // 公司名字
    fun getCompanyName() = mSlvCompanyName.etCenterText

    // 公司身份证号
    fun getCompanyIdCard() = mSlvCompanyCode.etCenterText

    // 客户姓名
    fun getCustomerName() = mSlvCustomerName.tvCenterText

    // 客户身份证号
    fun getCustomerIdCard() = mSlvCustomerIdCard.tvCenterText

    // Null until processLogic finds intent extras.
    fun getCreateAppBean() = mCreateAppBean

    fun getGuarantorBean() = mGuarantorBean

    fun getCustomerPhone() = mSlvCustomerPhone.etCenterText

    // Reads the verification field as typed, or as auto-filled by sendMsgSuccess.
    fun getVerifyCode() = mEtVerifyCode.text.toString()


    // 提交资料成功
    fun submitDataSuccess(guarantorBean: GuarantorBean) {
        // Defaults to the personal detail screen and switches to the company detail screen for
        // type "05"; forwardAndFinish then leaves this screen.
        var intent = Intent(this, GuarantorDetailAsPersonalActivity::class.java)
        // 判断申请人类型
        if (guarantorBean.customertype == "05") {
            intent = Intent(this, GuarantorDetailAsCompanyActivity::class.java)
        }
        val bundle = Bundle()
        bundle.putSerializable("get_guarantor_bean_key", guarantorBean)
        intent.putExtras(bundle)
        forwardAndFinish(intent)
    }

    // 获取验证码成功
    fun sendMsgSuccess(verificationCodeBean: VerificationCodeBean?) {
        // 判断返回数据中是否有验证码
        verificationCodeBean?.let {
            // The returned code is copied into the input only when smsStatus equals "N"; the
            // success toast shows either way, even for a null bean.
            if ("N" == it.smsStatus) {
                mEtVerifyCode.setText(it.verificationCode)
            }
        }
        showToast(R.string.get_verify_code_success)
    }

    // 获取验证码失败
    fun sendMsgFailed(errorMsg: String) {
        // Stops the countdown and re-enables the button so the user can ask for a code again at
        // once.
        mCounter?.recover()
        mTvGetVerifyCode.isEnabled = true
        showToast(errorMsg)
    }

    /**
     * 身份证扫描接口 返回扫描结果接口 同时检测活体结果接口
     * @param flag 2代表身份证扫描结果的回调
     * @param frontCardViewData 返回身份证扫描或活体检测结果
     */
    override fun showScanOrLiveBodyDetectData(frontCardViewData: UserIdCardBean, flag: Int) {
        // Only flag 2 is handled; callbacks with any other flag leave the form unchanged.
        if (flag == 2) {
            mSlvCustomerName.setTvRightText(frontCardViewData.name)
            mSlvCustomerIdCard.setTvRightText(frontCardViewData.cardid)

            // Copies the scan details into the shared bean for later submission.
            mGuarantorBean.overduedate = frontCardViewData.fullValidDate
            mGuarantorBean.nationality = frontCardViewData.ethnic
            mGuarantorBean.orderNumber = frontCardViewData.orderNumber
            mGuarantorBean.idCardFrontImageUrl = frontCardViewData.cardFrontFullPath
            mGuarantorBean.idCardBehindImageUrl = frontCardViewData.cardBackFullPath
            mTvScanText.visibility = View.GONE

            mIvScanIdCard.visibility = View.VISIBLE
            mIvScanIdCard.setImageResource(R.mipmap.icon_hint_check_right)
            // Disabling the scan row blocks a second scan, so the name and ID number behind the
            // URLs stay fixed.
            mRlToScanIdCard.isEnabled = false

            // The list is cleared first so a repeated callback cannot grow it past four entries,
            // which would break the index match with mFlagList.
            mHtmlList.clear()
            val path1 =
                "${UrlContent.GUARANTOR_AUTHORIZATION_PER_HTML_PATH}?name=${getCustomerName()}&cardNumber=${getCustomerIdCard()}"
            val path2 =
                "${UrlContent.GUARANTOR_AUTHORIZATION_BH_HTML_PATH}?name=${getCustomerName()}&cardNumber=${getCustomerIdCard()}"
            val path3 =
                "${UrlContent.PERSONAL_INFORMATION_INQUIRY}?name=${getCustomerName()}&cardNumber=${getCustomerIdCard()}"
            val path4 =
                "${UrlContent.XING_BANG_AUTHORIZATION2_HTML_PATH}?name=${getCustomerName()}&idcard=${getCustomerIdCard()}"

            mHtmlList.add(path1)
            mHtmlList.add(path2)
            mHtmlList.add(path3)
            mHtmlList.add(path4)
        }
    }

    // The countdown is cancelled first so it stops updating the button once the screen goes away;
    // the receiver is unregistered afterwards.
    override fun onDestroy() {
        mCounter?.cancel()
        super.onDestroy()
        unregisterReceiver(mLFDetectBroadcastReceiver)
    }
}
