/*
 * Shows and edits one contact of a company application, loaded from the ContactsBean in the
 * launching intent. processLogic fills the name, phone, relation and address fields, and it builds
 * the relation list from a bundled JSON asset. The relation picker and the address screen replace
 * the held relation code and AddressBean. The save button hands control to the presenter, which
 * can read the current values through the public getters. The lateinit fields must be set by
 * processLogic before getRelationName, the picker or getContactsBean run.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ContactListPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.CompanyContactDetailPresenter
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

class CompanyContactDetailActivity : MvpActivity<CompanyContactDetailPresenter>() {

    companion object {
        /**
         * Sent to AddressEditActivity and checked again in onActivityResult, so only that screen's
         * result changes the address.
         */
        const val CONTACTS_ADDRESS_ONE_REQUEST_CODE = 20
    }

    /**
     * Every call creates a new presenter that is bound to this activity as its view.
     */
    override fun getP(): CompanyContactDetailPresenter {
        return CompanyContactDetailPresenter().also {
            it.setView(this)
        }
    }

    /**
     * Both are set in processLogic. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContactBean: ContactsBean
    lateinit var mRelationList: List<CommonMapBean>
    /**
     * Starts as the bean's participantStatus, and a picker choice replaces it. The new code is
     * kept here and is not written back into mContactBean.
     */
    private var mParticipantStatus: String? = null
    /**
     * Starts from ContactListPresenter.getNewAddress and is replaced by each address returned for
     * the request code. It is also passed to the editor as the current value, and it stays null if
     * neither source gives one.
     */
    private var addressBean: AddressBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.contacts_info)
        findViewById<SingleLineView>(R.id.mSlvContactsName).etRightText.apply {
            filters = UIUtil.inputFiltersTextLength(16)
        }
        findViewById<SingleLineView>(R.id.mSlvContactsPhone).etRightText.apply {
            filters = UIUtil.inputFiltersTextLength(11)
        }
        // Looks up the phone view again only to switch to a phone keypad. The 11-character filter
        // set above still applies.
        findViewById<SingleLineView>(R.id.mSlvContactsPhone).etRightText.apply {
            inputType = InputType.TYPE_CLASS_PHONE
        }
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener {
            backward()
        }
        findViewById<SingleLineView>(R.id.mSlvContactsAddress).setOnClickListener {
            // 选择地址
            val bean = MainApplicantBean()
            AddressEditActivity.startAddressEditActivity(
                this, CONTACTS_ADDRESS_ONE_REQUEST_CODE,
                bean, addressBean
            )
        }
        findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).setOnClickListener {
            // 选择关系
            showOptionsPickerView()
        }
        findViewById<TextView>(R.id.tvSaveContact).setOnClickListener {
            mPresenter.saveContactData()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The cast throws if the extra is missing or has another type, so this screen needs a
        // caller that always supplies it.
        mContactBean = intent.getSerializableExtra("contact_bean_ext_key") as ContactsBean
        // 关系人
        val relationData = StringUtils.getAssetDirJson("relation_type.json", this)
        // Picker row indexes map straight onto this list, so its order sets which code each row
        // picks.
        mRelationList = GsonUtil.fromJsonList(relationData, CommonMapBean::class.java)
        // 地址
        addressBean = ContactListPresenter.getNewAddress(mContactBean)
        // 与申请人关系
        mParticipantStatus = mContactBean.participantStatus
        // A code that matches no entry, null included, shows an empty relation field.
        val strRelation = getRelationName(mParticipantStatus)
        findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).setTvRightText(strRelation)
        // 联系人名称
        findViewById<SingleLineView>(R.id.mSlvContactsName).setEtRightText(
            mContactBean.participantName
        )
        // 电话
        findViewById<SingleLineView>(R.id.mSlvContactsPhone).setEtRightText(
            mContactBean.participantPhone
        )
        // 地址
        val strAddress = ContactListPresenter.getDetailAddress(mContactBean)
        findViewById<SingleLineView>(R.id.mSlvContactsAddress).setTvRightText(strAddress)

    }

    /**
     * Scans in list order and returns the first entry whose code equals the given one. With
     * duplicate codes, the first entry wins, and with no match it returns an empty string.
     */
    private fun getRelationName(code: String?): String {
        mRelationList.forEach {
            if (it.code == code) {
                return it.name
            }
        }
        return ""
    }


    private fun showOptionsPickerView() {
        // Closes the keyboard opened by the name field so it does not cover the picker.
        closeKeyBoard(this, findViewById<SingleLineView>(R.id.mSlvContactsName).etRightText)
        val mPvOptions = OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                val contentBean = mRelationList[options1]
                mParticipantStatus = contentBean.code
                findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).setTvRightText(
                    contentBean.name)
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(UIUtil.getString(R.string.select_with_applyman_relation))
            .build<CommonMapBean>()
        // Passes a single list, so the picker shows one column.
        mPvOptions.setPicker(mRelationList)
        mPvOptions.show()
    }

    override fun getLayoutId(): Int = R.layout.activity_contact_detail

    // region save_contact
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that carries data is handled, whatever resultCode is. The cast throws if the
        // address extra is missing.
        if (data != null) {
            val selectedAddressBean = data.getSerializableExtra(
                "to_address_bean_extra_key"
            ) as AddressBean
            when (requestCode) {
                // Other request codes are ignored and leave the address unchanged.
                CONTACTS_ADDRESS_ONE_REQUEST_CODE -> {
                    addressBean = selectedAddressBean
                    // Shows only the address field of the chosen bean, while the first fill used
                    // ContactListPresenter.getDetailAddress.
                    findViewById<SingleLineView>(R.id.mSlvContactsAddress).setTvRightText(
                        selectedAddressBean.address)
                }
            }
        }
    }

    //region 获取联系人名称
    fun getSlvContactsName(): String {
        // Reads the field when called, so the text includes any edits made after the screen was
        // filled.
        val result = findViewById<SingleLineView>(R.id.mSlvContactsName).etCenterText
        return result
    }
    //endregion

    //region 获取联系人电话
    fun getSlvContactsPhone(): String {
        val result = findViewById<SingleLineView>(R.id.mSlvContactsPhone).etCenterText
        return result
    }
    //endregion

    fun getContactsBean(): ContactsBean {
        return mContactBean
    }

    fun getSlvContactsAddress(): AddressBean? {
        return addressBean
    }

    fun getParticipantStatus(): String? {
        return mParticipantStatus
    }

    /**
     * Leaves the screen in the same way as the title back button.
     */
    fun saveContractSuccess() {
        backward()
    }
    // endregion
}
