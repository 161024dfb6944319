/*
 * An Android screen that edits one customer address and hands the result back to the screen that
 * opened it. The companion launcher passes an integer type, which is also the request code.
 * initView maps that type to an address type code, a title and a stored record id taken from the
 * applicant bean. processLogic shows any address passed in, then asks the presenter to load the
 * stored one. The shared mAddressBean is filled by queryAddressByIdSuccess and the area picker,
 * and is returned by saveOrUpdateAddressSuccess; leaving through back asks for confirmation unless
 * the presenter reports empty content.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressSelectBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.AddressEditPresenter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.UIUtil
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_address_edit.*

/**
 * 客户地址编辑/添加
 */
class AddressEditActivity : MvpActivity<AddressEditPresenter>() {
    /**
     * 启动当前页面 的  映射Key
     */
    companion object {
        const val FROM_ACTIVITY_TYPE_KEY = "from_activity_type_key"
        const val FROM_ACTIVITY_MAIN_APPLICANT_BEAN_TYPE_KEY =
            "from_activity_main_applicant_bean_type_key"
        const val FROM_ACTIVITY_MAIN_TWO_APPLICANT_BEAN_TYPE_KEY =
            "from_activity_main_two_applicant_bean_type_key"
        const val TO_ADDRESS_BEAN_EXTRA_KEY = "to_address_bean_extra_key"

        /**
         * JvmOverloads adds an overload without addressBean for Java callers. fromType is both an
         * extra and the request code, so the caller's onActivityResult can tell which address came
         * back.
         */
        @JvmOverloads
        fun startAddressEditActivity(activity: Activity, fromType: Int,
                                     bean: MainApplicantBean, addressBean: AddressBean? = null
        ) {
            val intent = Intent(activity, AddressEditActivity::class.java)
            intent.putExtra(FROM_ACTIVITY_TYPE_KEY, fromType)
            intent.putExtra(FROM_ACTIVITY_MAIN_APPLICANT_BEAN_TYPE_KEY, bean)
            // The extra is only added when an address is given; initView then reads null and keeps
            // a fresh AddressBean.
            if (addressBean != null) {
                intent.putExtra(FROM_ACTIVITY_MAIN_TWO_APPLICANT_BEAN_TYPE_KEY, addressBean)
            }
            activity.startActivityForResult(intent, fromType)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun getP(): AddressEditPresenter {
        // The view is attached before the presenter is returned, so presenter calls can reach this
        // activity's getters and callbacks.
        return AddressEditPresenter().also { it.setView(this) }
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    // Stays 0 when no type extra is sent, which selects the contacts title.
    private var mActivityType = 0
    // Null until initView picks an id for the current type; types without a branch keep it null.
    private var serialNo:String?=null
    private lateinit var mMasterData: MainApplicantBean
    // Address type code written into the bean when an area is picked; "02" also serves every type
    // without its own branch.
    private var mAddressType = "02"
    private var mAddressBean: AddressBean = AddressBean()

    fun getAddressBean(): AddressBean = mAddressBean

    fun getContractNo(): String? = mMasterData.serialno

    fun getSerialNo(): String? = serialNo

    fun getSlvArea() = mSlvArea.tvCenterText

    fun getSlvTownship() = mSlvTownship.etCenterText

    fun getSlvStreet() = mSlvStreet.etCenterText

    fun getSlvCommunity() = mSlvCommunity.etCenterText

    fun getSlvHoursNumber() = mSlvHoursNumber.etCenterText

    override fun initView(savedInstanceState: Bundle?) {
        mActivityType = intent.getIntExtra(FROM_ACTIVITY_TYPE_KEY, 0)
        // The applicant bean extra is required: the cast to a non-null type throws if it is
        // absent.
        mMasterData = intent.getSerializableExtra(
            FROM_ACTIVITY_MAIN_APPLICANT_BEAN_TYPE_KEY) as MainApplicantBean
        val addressBean =
            intent.getSerializableExtra(FROM_ACTIVITY_MAIN_TWO_APPLICANT_BEAN_TYPE_KEY)
        if (addressBean != null) mAddressBean = addressBean as AddressBean
        mAddressBean.serialNo = if (TextUtils.isEmpty(serialNo)) "00" else serialNo
        tvCommonRightText.visibility = View.VISIBLE
        tvCommonRightText.setText(R.string.save_text)
        tvCommonRightText.setTextColor(UIUtil.getColor(R.color.blue_500))
        mSlvTownship.etRightText.filters =UIUtil.inputFiltersTextLength(20)
        mSlvStreet.etRightText.filters =UIUtil.inputFiltersTextLength(20)
        mSlvCommunity.etRightText.filters =UIUtil.inputFiltersTextLength(20)
        mSlvHoursNumber.etRightText.filters =UIUtil.inputFiltersTextLength(20)

        // Each type selects an id field and a code. Example: 16 reads workAddId and uses "01",
        // while 36 reads the same workAddId but uses "07". Types 20 and 21 have no branch here.
        when (mActivityType) {
            0 -> {
                tvTitleText.setText(R.string.contacts_address)
            }
            30 -> {
                mAddressType = "02"
                // fall back to the general address id when no family address id is set
                serialNo = mMasterData.familyAddId.let { if (TextUtils.isEmpty(it)) mMasterData.addId else it }
                tvTitleText.setText(R.string.current_home_address)
            }
            16 -> {
                serialNo = mMasterData.workAddId
                mAddressType = "01"
                tvTitleText.setText(R.string.office_address)
            }
            17 -> {
                mAddressType = "05"
                serialNo = mMasterData.spouseAddId
                tvTitleText.setText(R.string.spouse_office_address)
            }
            35 -> {
                serialNo = mMasterData.registerAddId
                mAddressType = "06"
                tvTitleText.setText(R.string.company_register_add)
            }
            36 -> {
                serialNo = mMasterData.workAddId
                mAddressType = "07"
                tvTitleText.setText(R.string.company_work_add)
            }
            48 -> {
                serialNo = mMasterData.certAddId
                mAddressType = "08"
                tvTitleText.setText(R.string.id_card_address)
            }
            49 -> {
                serialNo = mMasterData.spouseCertAddId
                mAddressType = "09"
                tvTitleText.setText(R.string.spouse_id_card_address)
            }
            else -> {
                tvTitleText.setText(R.string.contacts_address)
            }
        }

    }

    // The passed-in address is shown first; if the query below returns a bean,
    // queryAddressByIdSuccess replaces it and refills the fields.
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        queryAddressByIdSuccess(mAddressBean)
        mPresenter.queryAddressById()
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener {
            showTipDialog()
        }

        tvCommonRightText.setOnClickListener {
            // For types 20 and 21 the presenter's saveAddress is skipped, and the bean built by
            // mPresenter.addressBean is returned to the caller at once.
            if (mActivityType == 20 ||
                mActivityType == 21) {
                saveOrUpdateAddressSuccess(mPresenter.addressBean(mActivityType))
            } else {
                mPresenter.saveAddress()
            }
        }

        mSlvArea.setOnClickListener {
            // Hides the keyboard opened by the township field before the picker appears.
            closeKeyBoard(mSlvTownship.etRightText)
            mPresenter.getAllAreaData()
        }
    }

    // The three lists are nested in parallel: options2Items[i] holds the cities of province i, and
    // options3Items[i][j] holds the districts of that city. Picking (2, 0, 3) reads
    // options1Items[2], options2Items[2][0] and options3Items[2][0][3].
    fun handlerCitySuccess(selectBean: AddressSelectBean) {
        val options1Items = selectBean.options1Items
        val options2Items = selectBean.options2Items
        val options3Items = selectBean.options3Items
        val pvOptions = OptionsPickerView.Builder(this,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _ ->
                val tx: String
                val opt1tx = options1Items[options1]
                val opt2tx = options2Items[options1][options2]
                val opt3tx = options3Items[options1][options2][options3]
                // The shown text joins the three names with no separator, while the bean below
                // stores their codes.
                tx = opt1tx.pickerViewText + opt2tx.pickerViewText + opt3tx.pickerViewText
                // Writes into the current mAddressBean. A later queryAddressByIdSuccess swaps in a
                // new bean and drops these values.
                mAddressBean.run {
                    this.contractNo = mMasterData.serialno
                    this.customerId = mMasterData.customerid
                    this.addType = mAddressType
                    this.province = opt1tx.provinceCode
                    this.city = opt2tx.cityCode
                    this.district = opt3tx.areaCode
                }
                mSlvArea.setTvRightText(tx)
            }).setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    // Returns the bean with RESULT_OK under TO_ADDRESS_BEAN_EXTRA_KEY and closes, ending the
    // caller's startActivityForResult round trip.
    fun saveOrUpdateAddressSuccess(addressBean: AddressBean) {
        val intent = Intent()
        intent.putExtra(TO_ADDRESS_BEAN_EXTRA_KEY, addressBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun queryAddressByIdSuccess(addressBean: AddressBean?) {
        // A null result leaves the current bean and fields untouched. Otherwise the bean becomes
        // the shared state that getAddressBean returns.
        if (addressBean != null) {
            mAddressBean = addressBean
            mSlvArea.setTvRightText(addressBean.address)
            mSlvTownship.setEtRightText(addressBean.township)
            mSlvStreet.setEtRightText(addressBean.street)
            // The bean's cell fills the community row and room fills the house-number row.
            mSlvCommunity.setEtRightText(addressBean.cell)
            mSlvHoursNumber.setEtRightText(addressBean.room)
        }
    }

    private fun showTipDialog() {
        // Closes at once when the presenter reports nothing entered. Otherwise only a confirm in
        // the dialog finishes the screen, and a refusal leaves the user on it.
        if (mPresenter.contentIsEmpty()) {
            finish()
        } else {
            CustomHintDialog(this, R.style.CustomHintDialog,
                UIUtil.getString(R.string.hint_not_save_text),
                CustomHintDialog.OnCloseListener { dialog, confirm ->
                    if (confirm) {
                        finish()
                        dialog.dismiss()
                    }
                })
                .setTitle(UIUtil.getString(R.string.settings_tips))
                .show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default finish does not run and the prompt
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTipDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
