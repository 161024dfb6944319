/*
 * Collects the application details for a company apply and keeps them in one CompanyApplyBean,
 * which is read from the launching intent in processLogic and changed by each picker. The
 * loan-mode list comes from the presenter through requestTeamworkModeSuccess. Picking a mode
 * stores its index for the help-company picker and clears any chosen help company and product.
 * Product selection opens ProductNameActivity only after a mode is set, and after a help company
 * for mode "3"; its result is written back in onActivityResult. Public getters expose the bean and
 * the typed name, and submitApplyDataSuccess moves on to CompanyMasterActivity.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CreateApplyBaseActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.CreateCompanyContractPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.UIUtil

/**
 * 描述：创建企业申请 - 申请信息页面
 */
class CreateCompanyContractActivity : CreateApplyBaseActivity<CreateCompanyContractPresenter>() {

    companion object {
        /**
         * Bundle key for the serialized CompanyApplyBean, used both when reading this screen's
         * input and when forwarding to CompanyMasterActivity.
         */
        const val COMPANY_APPLY_BEAN_KEY = "company_apply_bean_key"
    }

    /**
     * Loan-mode list from the presenter. It is null until requestTeamworkModeSuccess runs, and the
     * mode picker asks for it again while it is null or empty.
     */
    private var mModeList: List<TeamworkBean>? = null
    // 三方合作模式
    private var mTeamworkPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_company_apply_info
    }

    override fun getP(): CreateCompanyContractPresenter {
        return CreateCompanyContractPresenter().apply {
            setView(this@CreateCompanyContractActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.application_information)
        // Limits the editable company name to 40 characters through the UIUtil input filter.
        findViewById<SingleLineView>(R.id.mSlvCompanyName).getEtRightText()
                .filters = UIUtil.inputFiltersTextLength(40)
    }

    override fun addListener() {
        super.addListener()
        // The title-bar back button shows the same confirmation hint as the hardware back key
        // instead of closing the screen.
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener {
            UIUtil.showHintDialog(this, UIUtil.getString(R.string.hint_query_apply))
        }

        // 贷款模式
        findViewById<SingleLineView>(R.id.mSlvLoanPattern).setOnClickListener {
            showSelectTeamworkPickerView()
        }

        // 协助贷款企业
        findViewById<SingleLineView>(R.id.mSlvHelpCompany).setOnClickListener {
            showSelectHelpCompanyPickerView()
        }

        // 请选择产品名称
        findViewById<SingleLineView>(R.id.mSlvProductName).setOnClickListener {
            selectProductName()
        }

        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // Next only calls the presenter, and no field checks are made in this listener.
            mPresenter.generateContractId()
        }

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The intent must carry the bean under COMPANY_APPLY_BEAN_KEY. Otherwise the lateinit
        // field stays unset and the access just below throws.
        intent.extras?.let {
            mCompanyApplyBean = it.getSerializable(COMPANY_APPLY_BEAN_KEY) as CompanyApplyBean
        }
        // Only when there is no auditno is the salesman taken from the manager fields. A bean that
        // already has an auditno keeps its own salesman.
        if (mCompanyApplyBean.auditno.isNullOrEmpty()) {
            mCompanyApplyBean.apply {
                salesManName = managername
                salesManNo = manageuserid
            }
        }
        findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText(mCompanyApplyBean.customername)
        findViewById<SingleLineView>(R.id.mSlvCreditCode).setTvRightText(mCompanyApplyBean.certid)
        findViewById<SingleLineView>(R.id.mSlvWhetherBinding).setTvRightText(
            DataDictionaryUtils.getIsDependText(mCompanyApplyBean.isAnchored())
        )
        findViewById<SingleLineView>(R.id.mSlvFinancialManager).setTvRightText(mCompanyApplyBean.salesManName)
        // Loads the mode list early so the first tap on the loan-mode row can usually show the
        // picker right away.
        mPresenter.requestTeamworkMode()
    }

    // 选择产品名称
    private fun selectProductName() {
        // Both checks must pass before the product screen opens. With mode "3" and a null
        // helpcreditcompany, a toast is shown and nothing is launched. Any other non-empty mode
        // skips the help-company check.
        val loanType = mCompanyApplyBean.putoutcooperationmode
        if (loanType.isNullOrEmpty()) {
            ToastUtils.showShort(UIUtil.getString(R.string.hint_please_select_loan_type))
            return
        } else {
            if (loanType == "3") {
                if (mCompanyApplyBean.helpcreditcompany.isNullOrEmpty()) {  // 选择三方合作企业
                    ToastUtils.showShort(UIUtil.getString(R.string.hint_please_select_help_company))
                    return
                }
            }
        }
        Intent(this, ProductNameActivity::class.java).apply {
            putExtra("get_apply_bean_key", mCompanyApplyBean)
            // Request code 21 is the one onActivityResult matches to read the chosen product.
            startActivityForResult(this, 21)
        }
    }

    // 回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any non-null data for code 21 is read. A product with an
        // empty typename leaves both the view and the bean unchanged.
        if (requestCode == 21 && data != null) {  // 选择产品名称回调
            val childBean = data.getSerializableExtra("get_apply_bean_key") as ProductChildBean
            if (!TextUtils.isEmpty(childBean.typename)) {
                findViewById<SingleLineView>(R.id.mSlvProductName).tvRightText = childBean.typename
                mCompanyApplyBean.apply {
                    // The same typeno goes into both typeId and businesstype.
                    typeId = childBean.typeno
                    businesstype = childBean.typeno
                    typename = childBean.typename
                    isRequired = childBean.isRequired
                }

            }
        }
    }

    /**
     * Set in processLogic. Every other method that reads it depends on that having run first.
     */
    private lateinit var mCompanyApplyBean: CompanyApplyBean

    fun getCompanyName(): String {
        return findViewById<SingleLineView>(R.id.mSlvCompanyName).etCenterText
    }

    fun getCompanyApplyBean(): CompanyApplyBean {
        return mCompanyApplyBean
    }

    fun submitApplyDataSuccess(appBean: CompanyApplyBean) {
        // First sends the finish action as a broadcast. Then it passes the returned bean, not the
        // local field, to CompanyMasterActivity through forwardAndFinish.
        Intent().apply {
            action = "finish_create_apply_activity_result_action"
            sendBroadcast(this)
        }
        Intent(this, CompanyMasterActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putSerializable(COMPANY_APPLY_BEAN_KEY, appBean)
            putExtras(bundle)
            forwardAndFinish(this)
        }
    }

    // 初始化三方合作模式
    fun requestTeamworkModeSuccess(modeList: List<TeamworkBean>) {
        // Only stores the list and does not open the picker. A tap made while the list was empty
        // has to be repeated.
        mModeList = modeList
    }

    private fun showSelectTeamworkPickerView() {
        closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvCompanyName).etRightText)
        if (mModeList == null || mModeList!!.isEmpty()) {
            mPresenter.requestTeamworkMode()
        } else {
            mModeList?.let { modeList ->
                val pickerView: OptionsPickerView<TeamworkBean> = OptionsPickerView.Builder(this,
                    OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                        mTeamworkPosition = options1
                        modeList[options1].apply {
                            mCompanyApplyBean.putoutcooperationmode = itemno
                            findViewById<SingleLineView>(
                                R.id.mSlvLoanPattern
                            ).setTvRightText(itemname)
                            val helpCompanyList = helpCompanyList
                            // 选择三方合作企业
                            findViewById<SingleLineView>(R.id.mSlvHelpCompany).setTvRightText("")
                            mCompanyApplyBean.helpcreditcompany = null
                            if (!helpCompanyList.isNullOrEmpty()) {
                                findViewById<SingleLineView>(R.id.mSlvHelpCompany).setVisibility(View.VISIBLE)
                            } else {
                                findViewById<SingleLineView>(R.id.mSlvHelpCompany).setVisibility(View.GONE)
                            }
                        }
                        // The product check depends on the mode, so any earlier product choice is
                        // cleared.
                        resetProductName()
                    })
                    .setTitleSize(16)
                    .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                    .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                    .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                    .setTitleText(UIUtil.getString(R.string.hint_please_select_loan_type))
                    .build()
                pickerView.setPicker(mModeList)
                pickerView.show()
            }
        }
    }

    private fun showSelectHelpCompanyPickerView() {
        closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvCompanyName).etRightText)
        // Does nothing until a non-empty mode list has loaded. The options come from the mode at
        // mTeamworkPosition.
        mModeList?.takeIf { it.isNotEmpty() }?.let { modeList ->
            val helpCompanyList = modeList[mTeamworkPosition].helpCompanyList
            val pickerView: OptionsPickerView<TeamworkBean.HelpCompanyBean> = OptionsPickerView.Builder(this,
                OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                    helpCompanyList!![options1].apply {
                        findViewById<SingleLineView>(R.id.mSlvHelpCompany).setTvRightText(itemname)
                        // The bean keeps the company's itemno, while the row shows its itemname.
                        mCompanyApplyBean.helpcreditcompany = itemno
                    }
                    // A new help company also makes the earlier product choice invalid, so it is
                    // cleared.
                    resetProductName()
                })
                .setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(UIUtil.getString(R.string.hint_please_select_help_company))
                .build()
            pickerView.setPicker(helpCompanyList)
            pickerView.show()
        }
    }

    // 类型没了，产品名称清空
    private fun resetProductName() {
        // Clears the row text and all four product fields together, so the bean no longer carries
        // a product chosen under an earlier mode or company.
        findViewById<SingleLineView>(R.id.mSlvProductName).setTvRightText(null)
        mCompanyApplyBean.apply {
            typeId = null
            businesstype = null
            typename = null
            isRequired = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed after the hint dialog is shown, so leaving this screen goes
            // through that dialog. All other keys fall through to super.
            UIUtil.showHintDialog(
                this@CreateCompanyContractActivity, UIUtil.getString(
                    R.string.hint_query_apply
                )
            )
            // 拦截事件传递,从而屏蔽back键。
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
