/*
 * Collects a contact name and phone for a second rejection review, then passes the checked request
 * on to a screen that shares an H5 link. Extras from the launching intent set guarantor mode. In
 * guarantor mode the labels change and the dealer row opens a relationship picker. Otherwise that
 * row shows a stored store name. For a guarantor whose application has customertype "03", the
 * presenter is asked for spouse data, which querySpouseSuccess caches for the picker. Submit hands
 * checking to the presenter, and checkPass, the success callback, builds the URL and forwards.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils

import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.SpouseBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.presenter.SecondRejectionVerifyPresenter
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_second_rejection_verify.*

class SecondRejectionVerifyActivity : MvpActivity<SecondRejectionVerifyPresenter>() {

    // Both stay null until querySpouseSuccess stores the fetched values. They are read only when
    // the spouse relation is picked.
    private var mSpouseName: String? = null
    private var mSpousePhone: String? = null
    // Filled from the launching extras and left null when there are none, so every read goes
    // through a safe call.
    private var mAppBean: CreateAppBean? = null
    // False unless the extras say otherwise. It picks the layout branch, whether spouse data is
    // fetched, and the URL prefix in checkPass.
    private var mIsGuarantorType = false
    // The code of the relation picked in the picker. It stays null until the user chooses one and
    // is compared with MARRIED_CODE.
    private var mRelationship: String? = null
    private var mCustomerType: String? = null


    // The presenter receives this activity as its view, so it can reach the getters and callbacks
    // below.
    override fun getP(): SecondRejectionVerifyPresenter = SecondRejectionVerifyPresenter().apply {
        this.setView(this@SecondRejectionVerifyActivity)
    }

    override fun getLayoutId(): Int = R.layout.activity_second_rejection_verify
    override fun initView(savedInstanceState: Bundle?) {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            mAppBean = bundle.getSerializable(USER_BASE_DATA_EXT) as CreateAppBean
            mIsGuarantorType = bundle.getBoolean(USER_TYPE_IS_GUARANTOR)
            mCustomerType = bundle.getString(USER_CUSTOMER_TYPE)
        }
        if (mIsGuarantorType) {//担保人
            tvTitleText.setText(R.string.web_authorized_info)
            mSlvDealerName.setIsShowRightArrow(true)
            mSlvDealerName.setTvRightTextHint(R.string.hint_please_select_with_applicant_relation)
            mSlvDealerName.setTvLeftText("与主申请人关系")
            mSlvDealerName.setOnClickListener {
                selectRelation()
            }
            mSlvBusinessType.setTvLeftText(R.string.new_apply_customer_type)
            mSlvBusinessType.setTvRightText(R.string.settings_personage)
            mSlvCustomerName.setEtRightTextHint(R.string.please_input_guarantor_name)
            mSlvCustomerPhone.setEtRightTextHint(R.string.please_input_guarantor_phone)
        } else {
            tvTitleText.setText(R.string.second_rejection_verify_data)
            //销售门店名称
            val dealerName by Preference("providers_name_key", "")
            mSlvDealerName.setTvRightText(dealerName)
            mSlvBusinessType.setTvLeftText(R.string.business_type)
            mSlvBusinessType.setTvRightText(R.string.leaseback)

        }

        // These limits apply in both modes: 16 characters for the name, and 11 characters on a
        // phone keypad for the number.
        mSlvCustomerName.etRightText.filters = UIUtil.inputFiltersTextLength(16)
        mSlvCustomerPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        mSlvCustomerPhone.etRightText.filters = UIUtil.inputFiltersTextLength(11)
    }


    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener {
            backward()
        }
        tv_submit.setOnClickListener {
            // Validation and the request are handled by the presenter, not here.
            mPresenter.checkContent()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        if (mIsGuarantorType) {
            // The spouse lookup runs only for a guarantor with customertype "03". In every other
            // case mSpouseName and mSpousePhone stay null.
            if ((!TextUtils.isEmpty(mAppBean?.customertype)) && "03" == mAppBean?.customertype) {
                mPresenter.querySpouseData()
            }
        }
    }

    /**
     * 选择关系列表
     */
    private fun selectRelation() {
        closeKeyBoard(this, mSlvCustomerName.etRightText)
        // The relation list is parsed again from the asset JSON each time the picker opens, so
        // removing an entry never touches a shared copy.
        val relList = GsonUtil.fromJsonList(
            StringUtils.getAssetDirJson("relation_type.json", this),
            CommonMapBean::class.java
        )
        // Customertype "05" forces not married whatever maritalType says. Otherwise the person
        // counts as married only when maritalType is "2", so customertype "03" with maritalType
        // "2" keeps the full list.
        val isMarried = if (!TextUtils.isEmpty(mAppBean?.customertype) && "05" == mAppBean?.customertype) {
            false
        } else {
            !TextUtils.isEmpty(mAppBean?.maritalType) && mAppBean?.maritalType == "2"
        }
        //没有结婚的人只有亲属(不勾选配偶，不显示配偶对应姓名和身份证)
        if (!isMarried) {
            // The first entry of the asset list is treated as the spouse entry. After removal,
            // option1 indexes the trimmed list.
            relList.removeAt(0)
        }
        val pvNoLinkOptions = OptionsPickerView.Builder(
            this
        ) { option1, _, _, _ ->
            val bean = relList[option1]
            // Kept so getRelationship can return it and checkPass can branch on the request's
            // relationship.
            mRelationship = bean.code
            val typeName = bean.name
            mSlvDealerName.setTvRightText(typeName)
            // Both branches first clear the typed inputs. The spouse relation then shows the
            // fetched spouse name and phone as read-only text; any other makes them editable again.
            if (mRelationship == MARRIED_CODE) {
                // 选择【配偶】，带出【配偶信息】联系人姓名和联系人电话礼（联系人姓名和联系人电话不可编辑）
                mSlvCustomerName.setEtRightText("")
                mSlvCustomerPhone.setEtRightText("")
                mSlvCustomerName.setTvRightText(mSpouseName)
                mSlvCustomerPhone.setTvRightText(mSpousePhone)
                mSlvCustomerName.setShowEditText(false)
                mSlvCustomerPhone.setShowEditText(false)
            } else {
                // 选择其他【关联人关系】，需要客户手动输入联系人姓名和联系人电话
                mSlvCustomerName.setEtRightText("")
                mSlvCustomerPhone.setEtRightText("")
                mSlvCustomerName.setShowEditText(true)
                mSlvCustomerPhone.setShowEditText(true)
            }
        }
            .setTitleColor(UIUtil.getColor(R.color.color_font_black)).setTitleSize(16)
            .setContentTextSize(18)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(UIUtil.getString(R.string.hint_please_select_with_applicant_relation))
            .build<CommonMapBean>()
        // The picker shows the same list object that the callback indexes, so the selected
        // position maps to the right bean.
        pvNoLinkOptions.setPicker(relList)
        pvNoLinkOptions.show()
    }


    fun getAppBean(): CreateAppBean? {
        return mAppBean
    }

    fun getIsGuarantorType(): Boolean {
        return mIsGuarantorType
    }

    fun getRelationship():String?{
        return mRelationship
    }

    // Typed text wins. When the edit field is empty, the label text is used instead, which the
    // spouse branch fills with the cached name.
    fun getName(): String {
        val etText = mSlvCustomerName.getEtCenterText()
        val tvText = mSlvCustomerName.getTvCenterText()
        return if (TextUtils.isEmpty(etText)) tvText else etText
    }

    // Same fallback as getName, so a spouse pick yields the cached phone.
    fun getPhone(): String {
        val etText = mSlvCustomerPhone.getEtCenterText()
        val tvText = mSlvCustomerPhone.getTvCenterText()
        return if (TextUtils.isEmpty(etText)) tvText else etText
    }

    /**
     * 查询配偶信息成功回调
     */
    fun querySpouseSuccess(spouseBean: SpouseBean) {
        mSpouseName = spouseBean.spousename
        mSpousePhone = spouseBean.spousetel
    }

    /**
     * 替客户发起复核信息校验成功回调
     */
    fun checkPass(request: SRejectionBean) {
        var moveUrl: String
        // 迁移链接
        if (mIsGuarantorType) {
            // Example: a guarantor with mCustomerType "03" who picked relation "01" and has
            // customerid X gets "ctv/?AuthCustomerType=bondsMan&type=03&masterId=X".
            moveUrl = "ctv/?AuthCustomerType=bondsMan&type=" + mCustomerType
            if (mCustomerType == "03") {
                if (request.relationship == MARRIED_CODE) {
                    moveUrl =
                        "ctv/?AuthCustomerType=bondsMan&type=" + mCustomerType + "&masterId=" + mAppBean?.customerid
                }
            }
        } else {
            // A non-guarantor always gets type=03, whatever mCustomerType holds.
            moveUrl = "ctv/?AuthCustomerType=masterMan&type=03"
        }
        // recordId is appended before the "#/index" fragment, so it stays in the query part of the
        // URL.
        val shareUrl =
            AppConfig.BASE_URL_H5 + moveUrl + "&recordId=" + request.moveId + "#/index"

        val bundle = Bundle()
        // The request travels under the same key that brought the CreateAppBean into this screen,
        // so the next screen finds an SRejectionBean there.
        bundle.putSerializable(USER_BASE_DATA_EXT, request)
        bundle.putSerializable(USER_SHARE_URL, shareUrl)
        bundle.putString(USER_CUSTOMER_TYPE, mCustomerType)
        val intent = Intent(this, SendSecondRejectionResultActivity::class.java)
        intent.putExtras(bundle)
        forwardAndFinish(intent)

    }


    // Extra keys used for this screen's intents. MARRIED_CODE is the relation code that is handled
    // as spouse.
    companion object {
        const val USER_BASE_DATA_EXT = "user_base_data_ext"
        const val USER_SHARE_URL = "user_share_url"
        const val USER_TYPE_IS_GUARANTOR = "user_type_is_guarantor"
        const val USER_CUSTOMER_TYPE = "user_customer_type"
        private const val MARRIED_CODE = "01"
    }
}
