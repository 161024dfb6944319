/*
 * Runs the contacts step of a loan application: it shows one or two contact rows, fills them from
 * the loaded contact list, and moves on to the loan data step once the contacts are saved.
 * processLogic reads the applicant and application beans from the intent, loads the relation
 * options, and asks the presenter for the contacts. setResultContactData then decides which rows
 * to fill from the marriage flag and the first contact's relation code. The next-page button only
 * asks the presenter to save; saveContractSuccess moves forward only after the guarantor list is
 * known, and it uses mPendingNextPage to wait for queryGuarantorSuccess when that list has not
 * arrived yet. Address rows open AddressEditActivity, and onActivityResult routes the results by
 * request code.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ContactListPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorListActivity
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_contacts_list.*

class ContactListActivity : CreateApplyBaseActivity<ContactListPresenter>() {

    // Relation code of contact 1. It is set by the picker, by loaded data, or by the defaults in
    // setResultContactData ("04" with label 直系亲属, "07" with label 朋友). participantStatus2 is the
    // same for contact 2.
    var participantStatus: String? = ""
    var participantStatus2: String? = ""
    // Contact addresses come from loaded data through ContactListPresenter.getNewAddress or from
    // the AddressEditActivity result, and they are handed back to the editor so it opens with the
    // current value; null until either happens.
    private var addressBean1: AddressBean? = null
    private var addressBean2: AddressBean? = null

    // Server serial numbers of contact 1 and 2, taken from loaded contacts or from the list given
    // to saveContractSuccess.
    var serialNo: String? = ""
    var serialNo2: String? = ""

    // Request codes that onActivityResult uses to tell which started screen returned.
    companion object {
        const val CONTACTS_ADDRESS_ONE_REQUEST_CODE = 20
        const val CONTACTS_ADDRESS_TWO_REQUEST_CODE = 21
        const val LOANS_DATA_ONE_REQUEST_CODE = 22
    }

    // True only when the applicant's marriage code equals "2"; married applicants get one contact
    // row, others get two.
    var mIsMarried = false
    // These lateinit beans are assigned in processLogic only when the intent has extras; without
    // extras, any later read (guarantor button, address rows, next step) throws
    // UninitializedPropertyAccessException.
    private lateinit var mMasterPerson: MainApplicantBean
    private lateinit var mCreateAppBean: CreateAppBean
    // Relation options for both pickers, loaded from the asset JSON with its first entry removed.
    private lateinit var mRelationList: ArrayList<CommonMapBean>
    // null means the guarantor list has not been loaded yet, which saveContractSuccess treats
    // differently from an empty list.
    private var mGuarantorList: List<GuarantorBean>? = null
    // Set when a save succeeded before the guarantor list was loaded, so queryGuarantorSuccess
    // knows to resume navigation.
    private var mPendingNextPage = false

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.setText(R.string.contacts_info)
        tvCommonRightText.setText(R.string.guarantor_info)
        tvCommonRightText.setTextColor(UIUtil.getColor(R.color.blue_500))
        tvCommonRightText.visibility = View.VISIBLE

        //联系人信息      联系人姓名
        mSlvContactsName.etRightText.filters =
            UIUtil.inputFiltersTextLength(16)
        // Names are passed a length of 16 and phones 11, and phone fields also get the phone
        // keyboard.
        mSlvContactsName2.etRightText.filters =
            UIUtil.inputFiltersTextLength(
                16
            )
        mSlvContactsPhone.etRightText.filters =
            UIUtil.inputFiltersTextLength(
                11
            )
        mSlvContactsPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        mSlvContactsPhone2.etRightText.filters =
            UIUtil.inputFiltersTextLength(
                11
            )


        mSlvContactsPhone2.etRightText.inputType = InputType.TYPE_CLASS_PHONE


    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { backward() }

        tvCommonRightText.setOnClickListener {
            //进入担保人界面
            val bundle = Bundle()
            // Hands the current application bean to the guarantor screen under the same key this
            // screen reads it from.
            bundle.putSerializable(
                "get_apply_bean_key",
                mCreateAppBean
            )
            val intent = Intent(this, GuarantorListActivity::class.java)
            intent.putExtras(bundle)
            forward(intent)
        }


        //联系人地址
        mSlvContactsAddress.setOnClickListener {
            // addressBean1 is null on a first edit; the result returns with
            // CONTACTS_ADDRESS_ONE_REQUEST_CODE and is handled in onActivityResult.
            AddressEditActivity.startAddressEditActivity(
                this,
                CONTACTS_ADDRESS_ONE_REQUEST_CODE,
                mMasterPerson,
                addressBean1
            )

        }

        mSlvContactsAddress2.setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this,
                CONTACTS_ADDRESS_TWO_REQUEST_CODE,
                mMasterPerson,
                addressBean2
            )
        }


        tvPreviousPage.setOnClickListener { backward() }
        // Only starts the save; leaving for the next step happens later in saveContractSuccess.
        tvNextPage.setOnClickListener {
            mPresenter.saveContactInfo()
        }


    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val bundle = this.intent.extras
        if (bundle != null) {
            // Both casts assume the extras hold these exact bean types under these keys.
            mMasterPerson =
                bundle.getSerializable("from_activity_main_applicant_bean_type_key") as MainApplicantBean
            mCreateAppBean =
                bundle.getSerializable("get_apply_bean_key") as CreateAppBean
            val marriage = mMasterPerson.marriage
            mIsMarried = marriage == "2"

            // Copies the marriage code into the application and the application serial into the
            // applicant so both beans agree.
            mCreateAppBean.maritalType = marriage
            mMasterPerson.serialno = mCreateAppBean.serialno

        }

        val json = StringUtils.getAssetDirJson("relation_type.json", this)
        mRelationList = GsonUtil.fromJsonList(json, CommonMapBean::class.java)
        //移除列表第一项
        mRelationList.removeAt(0)
        // Asked last because setResultContactData needs mIsMarried and mRelationList to be ready.
        mPresenter.getContactList()
    }

    // Reloads guarantors each time the screen returns, for example from GuarantorListActivity, so
    // the authorization check in saveContractSuccess sees current statuses.
    override fun onResume() {
        super.onResume()
        //查询担保人列表
        mPresenter.queryGuarantorList()

    }

    /**
     * type 1: 与申请人关系  2：与与申请人关系2
     */
    private fun showOptionsPickerView(
        title: String,
        itemType: String,
        resList: List<CommonMapBean>
    ) {
        //隐藏键盘
        closeKeyBoard(mSlvContactsName.etRightText)
        // Only the first wheel index options1 is used to pick from resList; options2, options3 and
        // v are ignored.
        val pvOptions = OptionsPickerView.Builder(
            this
        ) { options1, options2, options3, v ->
            val content = resList[options1]
            selectItemRefreshUI(itemType, content)

        }
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title)
            .build<Any>()

        pvOptions.setPicker(resList)
        pvOptions.show()
    }

    /**
     * type 1: 与申请人关系  2：与与申请人关系2
     */
    private fun selectItemRefreshUI(type: String, content: CommonMapBean) {
        // "1" updates contact 1's code and label, "2" updates contact 2; any other type changes
        // nothing.
        when (type) {
            "1" -> {
                participantStatus = content.code
                (mSlvRelationsWithApplicants).setTvRightText(content.name)
            }
            "2" -> {
                participantStatus2 = content.code
                (mSlvRelationsWithApplicants2).setTvRightText(content.name)
            }
        }

    }


    override fun backward() {

        // Always reports RESULT_OK on leaving, whether by the title back button or the
        // previous-page button.
        setResult(Activity.RESULT_OK)
        super.backward()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen that returns without data, such as a cancelled editor, leaves the stored
        // address and bean unchanged.
        if (data == null) {
            return
        }
        when (requestCode) {
            CONTACTS_ADDRESS_ONE_REQUEST_CODE -> {
                addressBean1 =
                    data.getSerializableExtra("to_address_bean_extra_key") as AddressBean
                (mSlvContactsAddress).setTvRightText(getFullAddressText(addressBean1))
            }
            CONTACTS_ADDRESS_TWO_REQUEST_CODE -> {
                addressBean2 =
                    data.getSerializableExtra("to_address_bean_extra_key") as AddressBean
                (mSlvContactsAddress2).setTvRightText(getFullAddressText(addressBean2))
            }

            // The loan data screen hands back its updated application bean, replacing the local
            // one for later saves and the guarantor screen.
            LOANS_DATA_ONE_REQUEST_CODE -> {
                mCreateAppBean =
                    data.getSerializableExtra("get_apply_bean_key") as CreateAppBean
            }

            else -> {
            }
        }


    }

    // Joins address, cell, township, street and room with no separators; a null address gives an
    // empty string.
    private fun getFullAddressText(address: AddressBean?): String {
        if (address != null) {
            return (address.address
                    + address.cell
                    + address.township + address.street + address.room)
        }
        return ""
    }

    // Read-only views of the contact addresses and the applicant for callers outside this class.
    val slvContactsAddress: AddressBean?
        get() = addressBean1
    val slvContactsAddress2: AddressBean?
        get() = addressBean2
    val mainApplicantBean: MainApplicantBean
        get() = mMasterPerson

    // A list ["A","B"] sets both serials, ["A"] sets only serialNo, and an empty list (as
    // queryGuarantorSuccess passes) keeps both as they were.
    fun saveContractSuccess(content: java.util.ArrayList<String>) {
        if (content.size == 2) {
            serialNo = content[0]
            serialNo2 = content[1]
        } else if (content.size == 1) {
            serialNo = content[0]
        }
        //判断担保人是否授权
        if (mGuarantorList == null) {
            // Guarantors are not loaded yet, so the flag is set and the list is queried;
            // queryGuarantorSuccess then calls this method again.
            mPendingNextPage = true
            mPresenter.queryGuarantorList()
        } else {
            if (mGuarantorList!!.isEmpty()) {
                startLoanOneActivity()
            } else {
                // Guarantors whose actionStatus is empty or anything other than "2" are skipped.
                // The first one with "2" shows a toast and stops navigation. Example: statuses "1"
                // then "2" gives a toast naming the second guarantor.
                for (guarantorBean in mGuarantorList!!) {
                    val actionStatus = guarantorBean.actionStatus
                    if (TextUtils.isEmpty(actionStatus) || actionStatus != "2") {
                        continue
                    }
                    ToastUtils.showShort("保证人【" + guarantorBean.customername + "】未授权,请完成授权后提交。")
                    return
                }

                startLoanOneActivity()
            }

        }
    }

    // Started for a result so the loan data screen can return an updated bean under
    // LOANS_DATA_ONE_REQUEST_CODE.
    private fun startLoanOneActivity() {
        //跳转到借款借据界面1
        val bundle = Bundle()
        bundle.putSerializable(
            "from_activity_main_applicant_bean_type_key",
            mMasterPerson
        )
        bundle.putSerializable(
            "get_apply_bean_key",
            mCreateAppBean
        )
        val intent = Intent(this, LoansDataOneActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, LOANS_DATA_ONE_REQUEST_CODE)
    }

    /**
     * 已婚：只回显第一个联系人。
     * 未婚：第一个联系人为直系亲属；若后台第一个联系人不是直系亲属，则作为联系人2回显。
     * 没有数据时按婚否设置默认关系。
     */
    fun setResultContactData(data: java.util.ArrayList<ContactsBean>?) {
        // Traced cases: married uses only data[0], with an editable relation. Unmarried with first
        // code "04" and one contact fills row 1 and defaults row 2 to "07". With two contacts it
        // fills row 1 from data[0] and row 2 from data[1]. Unmarried with any other first code
        // forces row 1 to "04" and shows data[0] as contact 2. With no data, married gets an
        // editable "07" and unmarried gets "04" plus "07".
        if (!data.isNullOrEmpty()) {
            if (mIsMarried) {
                val bean = data[0]
                participantStatus = bean.participantstatus
                serialNo = bean.serialno
                addressBean1 = ContactListPresenter.getNewAddress(bean)
                (mSlvRelationsWithApplicants).setTvRightText(getRelationName(participantStatus))

                // Row 1 gets a picker only in married branches; unmarried applicants keep row 1
                // fixed to "04" with the arrow hidden.
                mSlvRelationsWithApplicants.setOnClickListener {
                    showOptionsPickerView(
                        UIUtil.getString(R.string.select_with_applyman_relation),
                        "1",
                        mRelationList
                    )
                }
                mSlvContactsName.setEtRightText(bean.participantname)
                mSlvContactsPhone.setEtRightText(bean.participantphone)
                mSlvContactsAddress.setTvRightText(ContactListPresenter.getDetailAddress(bean))
            } else {
                //多个联系人
                val bean = data[0]
                val participantstatus = bean.participantstatus
                // "04" is the code this method shows as 直系亲属 for row 1, so a matching first
                // contact belongs in row 1.
                if (participantstatus == "04") {
                    when (data.size) {
                        1 -> {
                            addressBean1 = ContactListPresenter.getNewAddress(bean)

                            participantStatus = participantstatus
                            serialNo = bean.serialno
                            //联系人 一的信息
                            mSlvContactsName.setEtRightText(bean.participantname)
                            mSlvContactsPhone.setEtRightText(bean.participantphone)
                            mSlvContactsAddress.setTvRightText(ContactListPresenter.getDetailAddress(bean))
                            //打开联系人2界面
                            mLlSecondContactsLayout.visibility = View.VISIBLE
                            (mSlvRelationsWithApplicants).setTvRightText("直系亲属")
                            (mSlvRelationsWithApplicants).setIsShowRightArrow(false)
                            // Contact 2 has no loaded data here, so it starts at "07" and stays
                            // editable through picker type "2".
                            participantStatus2 = "07"
                            (mSlvRelationsWithApplicants2).setTvRightText("朋友")
                            (mSlvRelationsWithApplicants2).setOnClickListener {
                                showOptionsPickerView(
                                    UIUtil.getString(R.string.select_with_applyman_relation),
                                    "2",
                                    mRelationList
                                )
                            }
                        }
                        2 -> {
                            //联系人 一的信息
                            addressBean1 = ContactListPresenter.getNewAddress(bean)
                            participantStatus = participantstatus
                            serialNo = bean.serialno
                            mSlvContactsName.setEtRightText(bean.participantname)
                            mSlvContactsPhone.setEtRightText(bean.participantphone)
                            mSlvContactsAddress.setTvRightText(ContactListPresenter.getDetailAddress(bean))
                            //打开联系人2界面
                            mLlSecondContactsLayout.visibility = View.VISIBLE
                            (mSlvRelationsWithApplicants).setTvRightText("直系亲属")
                            (mSlvRelationsWithApplicants).setIsShowRightArrow(false)

                            //联系人 二的信息
                            val bean1 = data[1]
                            // Row 2 takes the second contact's own code, address and serial, and
                            // its label is looked up with getRelationName.
                            addressBean2 = ContactListPresenter.getNewAddress(bean1)
                            participantStatus2 = bean1.participantstatus
                            serialNo2 = bean1.serialno
                            mSlvContactsName2.setEtRightText(bean1.participantname)
                            mSlvContactsPhone2.setEtRightText(bean1.participantphone)
                            mSlvContactsAddress2.setTvRightText(ContactListPresenter.getDetailAddress(bean1))
                            (mSlvRelationsWithApplicants2).setTvRightText(
                                getRelationName(participantStatus2))
                            (mSlvRelationsWithApplicants2).setOnClickListener {
                                showOptionsPickerView(
                                    UIUtil.getString(
                                        R.string.select_with_applyman_relation
                                    ), "2", mRelationList
                                )
                            }
                        }
                    }


                } else {
                    //直系亲属
                    //mSlvRelationsWithApplicants默认为直系亲属
                    participantStatus = "04"
                    (mSlvRelationsWithApplicants).setTvRightText("直系亲属")
                    (mSlvRelationsWithApplicants).setIsShowRightArrow(false)

                    mLlSecondContactsLayout.visibility = View.VISIBLE
                    //联系人 二的信息
                    serialNo2 = bean.serialno
                    participantStatus2 = participantstatus
                    addressBean2 = ContactListPresenter.getNewAddress(bean)
                    (mSlvRelationsWithApplicants2).setTvRightText(
                        getRelationName(participantStatus2))
                    mSlvContactsName2.setEtRightText(bean.participantname)
                    mSlvContactsPhone2.setEtRightText(bean.participantphone)
                    mSlvContactsAddress2.setTvRightText(ContactListPresenter.getDetailAddress(bean))
                    (mSlvRelationsWithApplicants2).setOnClickListener {
                        showOptionsPickerView(
                            UIUtil.getString(R.string.select_with_applyman_relation),
                            "2", mRelationList
                        )
                    }
                }
            }
        } else {
            if (mIsMarried) {
                // 婚否为是
                participantStatus = "07"
                (mSlvRelationsWithApplicants).setTvRightText("朋友")
                mSlvRelationsWithApplicants.setOnClickListener {
                    showOptionsPickerView(
                        UIUtil.getString(R.string.select_with_applyman_relation),
                        "1",
                        mRelationList
                    )
                }
            } else {
                //婚否为 否
                //打开联系人2界面
                mLlSecondContactsLayout.visibility = View.VISIBLE
                participantStatus = "04"
                (mSlvRelationsWithApplicants).setIsShowRightArrow(false)
                (mSlvRelationsWithApplicants).setTvRightText("直系亲属")

                participantStatus2 = "07"
                (mSlvRelationsWithApplicants2).setTvRightText("朋友")
                (mSlvRelationsWithApplicants2).setOnClickListener {
                    showOptionsPickerView(
                        UIUtil.getString(R.string.select_with_applyman_relation), "2",
                        mRelationList
                    )
                }

            }
        }
    }

    // Caches the list and, if a save was waiting, replays saveContractSuccess with an empty list
    // so the stored serials stay and the check runs on this list.
    fun queryGuarantorSuccess(guarantorBeans: List<GuarantorBean>) {
        mGuarantorList = guarantorBeans
        if (mPendingNextPage) {
            mPendingNextPage = false
            saveContractSuccess(java.util.ArrayList())
        }
    }

    fun queryGuarantorFailed(msg: String) {
        // Clears the waiting save so a later successful guarantor query, such as the one from
        // onResume, does not navigate by surprise.
        mPendingNextPage = false
        ToastUtils.showShort(msg)
    }

    // Linear search over the relation options; a null or unknown code gives an empty label.
    private fun getRelationName(code: String?): String {
        for (commonMapBean in mRelationList) {
            if (commonMapBean.code == code) {
                return commonMapBean.name
            }
        }
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_list
    }

    // Each call builds a new presenter bound to this activity.
    override fun getP(): ContactListPresenter {
        val presenter = ContactListPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only writes a log line after the base class teardown.
        MLog.d("这是通过广播关闭：ContactListActivity 联系人界面")
    }
}
