/*
 * Collects the fields of a personal application and then asks the presenter for a contract number.
 * getP builds the presenter and binds it to this activity, and processLogic starts it with init.
 * The presenter reports back through setAuditData, requestTeamworkModeSuccess,
 * queryFinancialManagerSuccess and createContractIdSuccess. Each picker writes its choice into
 * mApplyBean, a shared bean that later goes to ProductNameActivity. The fields depend on each
 * other in order: loan mode, then help company, then product. Changing an earlier one clears the
 * product through resetProductName.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CreateApplyBaseActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.MasterPersonActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.presenter.CreatePersonContractPresenter
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.UIUtil

class CreatePersonContractActivity : CreateApplyBaseActivity<CreatePersonContractPresenter>() {

    /**
     * Stays null until requestTeamworkModeSuccess stores the presenter's list. Until then, tapping
     * the loan-pattern row only triggers a query, and the user has to tap again to see the picker.
     */
    private var mModeList: List<TeamworkBean>? = null
    /**
     * Index into mModeList that selects whose helpCompanyList the help-company picker shows. It
     * starts at 0, so before any mode is picked, the first mode's companies appear.
     */
    private var mTeamworkPosition = 0 //贷款方式选中的角标

    /**
     * setAuditData replaces this whole bean, which drops any choices already written into the
     * previous instance.
     */
    private var mApplyBean: CreateAppBean = CreateAppBean()

    override fun getP(): CreatePersonContractPresenter {
        val p = CreatePersonContractPresenter()
        p.setView(this)
        return p
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_all_fields_apply
    }

    /**
     * Reads mApplyBean on every access, so callers always get the current instance even after
     * setAuditData swaps it.
     */
    val createAppBean: CreateAppBean
        get() = mApplyBean

    override fun initView(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(ViewIds.tvTitleText)
        tvTitle.text = "申请信息"

        val mSvCustomerType = findViewById<SingleLineView>(ViewIds.mSlvCustomerType)
        mSvCustomerType.setTvRightText(R.string.settings_personage)

        val mTvRightText = findViewById<SingleLineView>(ViewIds.mSlvBusinessType)
        mTvRightText.tvRightText = "回租"
    }

    override fun addListener() {
        super.addListener()
        //返回
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener { UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply)) }

        findViewById<SingleLineView>(ViewIds.mSlvLoanPattern).setOnClickListener { showSelectTeamworkPickerView() }
        findViewById<SingleLineView>(ViewIds.mSlvHelpCompany).setOnClickListener { showSelectHelpCompanyPickerView() }
        //产品名称
        findViewById<SingleLineView>(ViewIds.mSlvProductName).setOnClickListener {
            // Guards the product picker. A loan mode must be chosen first. If the mode's itemno is
            // "3", a help company is also required. For example, mode "3" with no company shows a
            // toast, while mode "1" goes straight to ProductNameActivity.
            val loanMode = mApplyBean.putoutcooperationmode
            if (TextUtils.isEmpty(loanMode)) {
                showToast(UIUtil.getString(R.string.hint_please_select_loan_type))
                return@setOnClickListener
            }
            if (loanMode == "3" && TextUtils.isEmpty(mApplyBean.helpcreditcompany)) {
                showToast(UIUtil.getString(R.string.hint_please_select_help_company))
                return@setOnClickListener
            }
            val intent = Intent(this, ProductNameActivity::class.java)
            intent.putExtra(CreatePersonContractActivity.GET_APPLY_BEAN_KEY, mApplyBean)
            startActivityForResult(intent, CreatePersonContractActivity.REQUEST_PRODUCT_NAME_CODE)
        }

        //获取资金经理
        findViewById<SingleLineView>(ViewIds.mSlvFinancialManager).setOnClickListener { mPresenter.queryFinancialManager() }

        //下一步（生成合同号）
        findViewById<TextView>(ViewIds.btnNext).setOnClickListener { mPresenter.generateContractId() }
    }

    /**
     * The presenter is initialised only after the base class has finished its own processLogic.
     */
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        mPresenter.init()
    }

    /**
     * 反担保公司选择PickerView
     */
    private fun showSelectHelpCompanyPickerView() {
        // Returns early when the mode list is null or empty, which is why the !! on the next line
        // cannot fail.
        val list : List<TeamworkBean>? = mModeList?.takeIf { it.isNotEmpty() } ?: return

        // Chooses companies from the mode stored by the last loan-mode pick.
        val list2 = list!![mTeamworkPosition].helpCompanyList
        val pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val helpCompanyBean = list2[options1]
            val mSvHelpCompany = findViewById<SingleLineView>(ViewIds.mSlvHelpCompany)   //反担保公司
            mSvHelpCompany.setTvRightText(helpCompanyBean.itemname)
            // The picker shows itemname, but the bean stores itemno. The product is cleared
            // because it depends on the company.
            mApplyBean.helpcreditcompany = helpCompanyBean.itemno
            resetProductName()
        }).setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(UIUtil.getString(R.string.hint_please_select_help_company))
                .build<Any>()

        pvOptions.setPicker(list2)
        pvOptions.show()
    }

    /**
     * 贷款方式选择PickerView
     */
    private fun showSelectTeamworkPickerView() {
        val list = mModeList
        if (list == null || list.isEmpty()) {
            mPresenter.queryTeamworkMode()
            return
        }

        val pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { option1, option2, option3, v ->
            //返回的分别是三个级别的选中位置
            mTeamworkPosition = option1
            // Choosing a mode clears any earlier help company, both on screen and in the bean. The
            // company row is then shown only if this mode has companies; otherwise it is hidden.
            val teamworkBean = list[option1]
            mApplyBean.putoutcooperationmode = teamworkBean.itemno
            findViewById<SingleLineView>(ViewIds.mSlvLoanPattern).setTvRightText(teamworkBean.itemname)
            val helpCompanyList = teamworkBean.helpCompanyList
            findViewById<SingleLineView>(ViewIds.mSlvHelpCompany).setTvRightText("")
            mApplyBean.helpcreditcompany = null
            if (helpCompanyList == null || helpCompanyList.isEmpty()) {
                val mSvHelpCompany = findViewById<SingleLineView>(ViewIds.mSlvHelpCompany)   //反担保公司
                mSvHelpCompany.visibility = View.GONE
            } else {
                val mSvHelpCompany = findViewById<SingleLineView>(ViewIds.mSlvHelpCompany)   //反担保公司
                mSvHelpCompany.visibility = View.VISIBLE
            }
            resetProductName()
        }).setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(UIUtil.getString(R.string.hint_please_select_loan_type))
                .build<Any>()

        pvOptions.setPicker(list)
        pvOptions.show()
    }

    /**
     * Fills only the customer-name and ID-card rows from the new bean. Other rows keep whatever
     * text they already showed.
     */
    fun setAuditData(data: CreateAppBean) {
        mApplyBean = data
        findViewById<SingleLineView>(ViewIds.mSlvCustomerName).tvRightText = data.customername  //客户名称
        findViewById<SingleLineView>(ViewIds.mSlvCustomerIdCard).tvRightText = data.certid     //身份证号
    }

    /**
     * An empty list shows a toast instead of a picker. A pick stores both the salesman number and
     * name in the bean.
     */
    fun queryFinancialManagerSuccess(financialManagerData: List<FinancialManagerBean>) {
        if (financialManagerData.isNotEmpty()) {
            val pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val financialManagerBean = financialManagerData[options1]
                findViewById<SingleLineView>(ViewIds.mSlvFinancialManager).tvRightText = financialManagerBean.salesmanname
                mApplyBean.manageuserid = financialManagerBean.salesmanno
                mApplyBean.managername = financialManagerBean.salesmanname
            }).setTitleSize(16)
                    .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                    .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                    .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                    .setTitleText(UIUtil.getString(R.string.hint_please_select_financial_manager))
                    .build<Any>()

            pvOptions.setPicker(financialManagerData)
            pvOptions.show()
        } else {
            showToast("请联系运营人员配置金融经理")
        }
    }

    /**
     * Only caches the list. The picker opens on the user's next tap of the loan-pattern row.
     */
    fun requestTeamworkModeSuccess(modeList: List<TeamworkBean>) {
        mModeList = modeList
    }

    /**
     * Forwards the bean passed in by the caller, not mApplyBean, and closes this screen.
     */
    fun createContractIdSuccess(appBean: CreateAppBean) {
        val intent = Intent(this, MasterPersonActivity::class.java)
        intent.putExtra(CreatePersonContractActivity.GET_APPLY_BEAN_KEY, appBean)
        forwardAndFinish(intent)
    }

    /**
     * Clears the row text and the three bean fields together, so what is shown and what is stored
     * always agree.
     */
    internal fun resetProductName() {
        findViewById<SingleLineView>(ViewIds.mSlvProductName).setTvRightText(null)
        mApplyBean.businesstype = null
        mApplyBean.typename = null
        mApplyBean.isRequired = null
    }

    /**
     * Results with null data, or with an empty typename, leave the current product unchanged. The
     * extra is cast to ProductChildBean, so ProductNameActivity must return that type under this
     * key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CreatePersonContractActivity.REQUEST_PRODUCT_NAME_CODE) {
            if (data != null) {
                val applyBean = data.getSerializableExtra(CreatePersonContractActivity.GET_APPLY_BEAN_KEY) as ProductChildBean
                if (!TextUtils.isEmpty(applyBean.typename)) {
                    findViewById<SingleLineView>(ViewIds.mSlvProductName).setTvRightText(applyBean.typename)
                    mApplyBean.businesstype = applyBean.typeno
                    mApplyBean.typename = applyBean.typename
                    mApplyBean.isRequired = applyBean.isRequired
                }
            }
        }
    }

    /**
     * Back asks for confirmation through the hint dialog, exactly like the title back area,
     * instead of closing straight away.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply))
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Request code matched in onActivityResult to recognise the product-name result.
         */
        const val REQUEST_PRODUCT_NAME_CODE = 21
        const val LOAN_PATTERN_TYPE = 19
        const val GET_APPLY_BEAN_KEY = "get_apply_bean_key"

        /**
         * Passes the audit number under "intent_audit_no". A null context leaves startActivity
         * uncalled.
         */
        fun startCreateAllFieldsApplyActivity(context: Context?, auditNo: String) {
            val intent = Intent(context, CreatePersonContractActivity::class.java)
            intent.putExtra("intent_audit_no", auditNo)
            context?.startActivity(intent)
        }
    }
}
