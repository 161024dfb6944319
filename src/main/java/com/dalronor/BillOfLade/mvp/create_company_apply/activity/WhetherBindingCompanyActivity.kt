/*
 * Collects the first step of a company application: whether the company is anchored, a credit code
 * typed in or read from a scanned business license, and a financial manager. Every choice is
 * written into the one CompanyApplyBean held by the activity, and initView sets its anchored flag
 * to "1" before the user does anything. The Next button hands off to the presenter's saveData.
 * startCreateContractUI then sends the bean to a contract screen or a guarantor preliminary
 * screen, depending on the anchored flag. The activity never calls getCompanyApplyBean,
 * getCreditCode, setFinancialManagerSuccess or startCreateContractUI itself; they are public entry
 * points.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.os.Bundle

import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CreateApplyBaseActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.WhetherBindingCompanyPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanLicenseActivity
import com.dalronor.BillOfLade.mvp.ocr.model.entity.BusinessLicense
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsGuarantorActivity
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_whether_binding_company.*

/**
 * CompanyApplyBean
 * 是否挂靠公司
 */
class WhetherBindingCompanyActivity : CreateApplyBaseActivity<WhetherBindingCompanyPresenter>() {
    // Builds a new presenter and attaches this activity as its view before returning it.
    override fun getP(): WhetherBindingCompanyPresenter = WhetherBindingCompanyPresenter().apply { setView(this@WhetherBindingCompanyActivity) }
    override fun getLayoutId(): Int =
        R.layout.activity_whether_binding_company
    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.whether_binding)
        //设置输入长度
        mSlvCreditCode.etRightText.filters = UIUtil.inputFiltersTextLength(18)
        //设置扫描图标
        mSlvCreditCode.ivToNextArrow.setImageResource(R.mipmap.ic_scan_idcard)
        //直销人添加的部分
        val directMarketUser by Preference("is_direct_user_key", "")
        val roleType by Preference("user_role_type_key", "")
        // The row shows "是" and the bean holds "1", so the text and the stored value agree before
        // any choice is made.
        mSlvWhetherBinding.setTvRightText("是")
        mCompanyApplyBean.isAnchored = "1"
        // Only a user with role "101" who is also marked as a direct-market user gets a fixed row:
        // no arrow, no click listener, and isAnchored stays "1". Every other user can open the
        // picker.
        if (roleType == "101" && directMarketUser == "1") {
            mSlvWhetherBinding.setIsShowRightArrow(false)
        } else {
            mSlvWhetherBinding.setOnClickListener { selectWhetherBinding() }
        }
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { backward() }
        // The scan icon opens the OCR screen in business-license mode, and its result comes back
        // to onActivityResult under request code 101.
        mSlvCreditCode.ivToNextArrow.setOnClickListener {
            val intent = Intent(this@WhetherBindingCompanyActivity, OCRScanLicenseActivity::class.java)
            intent.putExtra("scan_type", "business_license_key")
            startActivityForResult(intent, START_SCAN_LICENSE_REQUEST_CODE)
        }
        mSlvFinancialManager.setOnClickListener {
            // The keyboard is closed before the presenter is asked for the manager list, so it
            // does not cover the picker that opens afterwards.
            closeKeyBoard(this@WhetherBindingCompanyActivity, mSlvCreditCode.etRightText)
            this@WhetherBindingCompanyActivity.mPresenter.requestFinancialManager()
        }
        btnNext.setOnClickListener { mPresenter.saveData() }

    }

    private fun selectWhetherBinding() {
        // One picker index drives both the text shown and the stored code. For example, options1 =
        // 0 shows stringList[0] and stores getV3StateValue(0, 42).
        val stringList = resources.getStringArray(R.array.select_whether_binding).toList()
        closeKeyBoard(this, mSlvCreditCode.etRightText)
        OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            val option = stringList[options1]
            mCompanyApplyBean.isAnchored = DataDictionaryUtils.getV3StateValue(options1, COMPANY_IS_ANCHORED_CODE)
            mSlvWhetherBinding.setTvRightText(option)
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black)) //设置标题文字颜色
                .setTitleSize(14) //设置标题文字尺寸
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color)) //设置取消按钮文字颜色
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color)) //设置确定按钮文字颜色
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color)) //设置选中项文字颜色
                .setTitleText(UIUtil.getString(R.string.hint_select_is_binding)).build<String>().apply {
                    setPicker(stringList)
                }.show()

    }

    fun setFinancialManagerSuccess(financialManagerData: List<FinancialManagerBean>) {
        // The picker shows the given list directly. The chosen index picks one bean, whose
        // salesmanname fills both the row and managername, and whose salesmanno becomes
        // manageuserid.
        OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            val managerBean = financialManagerData[options1]
            mSlvFinancialManager.tvRightText = managerBean.salesmanname
            mCompanyApplyBean.managername = managerBean.salesmanname
            mCompanyApplyBean.manageuserid = managerBean.salesmanno
        }).setTitleText(UIUtil.getString(R.string.hint_please_select_financial_manager))
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color)) //设置取消按钮文字颜色
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color)) //设置确定按钮文字颜色
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color)) //设置选中项文字颜色
                .setContentTextSize(20).build<FinancialManagerBean>().apply { setPicker(financialManagerData) }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            START_SCAN_LICENSE_REQUEST_CODE -> {
                // When the scan returns no Intent, the credit code and customer name are left as
                // they were.
                if (data != null) {
                    // The license registration number fills the credit code field, and the license
                    // name becomes the bean's customername.
                    val businessLicense = data.getSerializableExtra("business_license_key") as BusinessLicense
                    mSlvCreditCode.setEtRightText(businessLicense.regNum)
                    mCompanyApplyBean.customername = businessLicense.name
                }
            }
        }
    }

    fun getCreditCode(): String {
        return mSlvCreditCode.etCenterText
    }

    /**
     * 记录业务员填写的客户信息
     */
    private val mCompanyApplyBean = CompanyApplyBean()
    // Returns the same live instance, so changes the caller makes are seen by this screen and the
    // other way round.
    fun getCompanyApplyBean(): CompanyApplyBean {
        return mCompanyApplyBean
    }

    fun startCreateContractUI(companyApply: CompanyApplyBean) {
        val anchored = companyApply.isAnchored//是否挂靠公司
        val bundle = Bundle().apply {
            putSerializable("company_apply_bean_key", companyApply)
        }
        //是否挂靠公司
        val intent = when (anchored) {
            "0" -> {
                Intent(this@WhetherBindingCompanyActivity, CreateCompanyContractActivity::class.java)
            }
            "1" -> {
                Intent(this@WhetherBindingCompanyActivity, CreatePreliminaryAsGuarantorActivity::class.java)
            }
            else -> {
                Intent(this@WhetherBindingCompanyActivity, CreateCompanyContractActivity::class.java)
            }
        }
        intent.putExtras(bundle)
        forward(intent)
    }

    // Besides the base cleanup, this only writes a debug log line.
    override fun onDestroy() {
        super.onDestroy()
        MLog.d("WhetherBindingCompanyActivity onDestroy")
    }

    companion object {
        /**
         * Passed as the dictionary code to getV3StateValue when the anchored option is turned into
         * a stored value.
         */
        const val COMPANY_IS_ANCHORED_CODE = 42
        /**
         * Must match the request code used when the OCR scan is started, or onActivityResult
         * ignores the result.
         */
        const val START_SCAN_LICENSE_REQUEST_CODE = 101
    }
}
