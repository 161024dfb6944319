/*
 * Shows the guarantors of a company loan application and routes the user to add, view, verify or
 * delete them through a presenter that calls back into the public methods here. processLogic reads
 * the company application from the intent extras and asks the presenter for the contract detail,
 * which queryCompactDetailSuccess stores as mAppBean. The guarantor list is requested again in
 * onResume and onNewIntent, so rows refresh when the user returns from a forwarded screen. A long
 * press stores the row index in mPosition before asking the presenter to delete, and
 * deleteGuarantorSuccess later removes that same index from the adapter.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CreateApplyBaseActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataOneActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.CompanyGuarantorQueryPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.GuarantorListCompanyAdapter
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SendSecondRejectionResultActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.dialog.CustomSelectVerifyDialog
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.UIUtil

class CompanyGuarantorListActivity : CreateApplyBaseActivity<CompanyGuarantorQueryPresenter>() {

    /**
     * Index of the row whose deletion was confirmed; it is set before the delete request so the
     * success callback knows which adapter entry to drop.
     */
    private var mPosition = 0
    /**
     * Company application taken from the "get_apply_bean_key" extra; while it is null, onResume
     * skips the list query.
     */
    private var mCreateAppBean: CompanyApplyBean? = null
    private val mGuarantorListAdapter: GuarantorListCompanyAdapter = GuarantorListCompanyAdapter()
    /**
     * Contract info from the contract detail query; it stays null until queryCompactDetailSuccess
     * runs, so screens opened earlier receive null values from it.
     */
    private var mAppBean: CreateAppBean? = null

    /**
     * Creates a fresh presenter and binds this activity as its view.
     */
    override fun getP(): CompanyGuarantorQueryPresenter {
        val p = CompanyGuarantorQueryPresenter()
        p.setView(this)
        return p
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.guarantor_list)
        findViewById<TextView>(R.id.tvCommonRightText).setText(R.string.add_guarantor)
        findViewById<TextView>(R.id.tvCommonRightText).visibility = View.VISIBLE

        // Vertical divider of height 2 in the background colour between guarantor rows.
        val itemDecoration =
            CommItemDecoration.createVertical(UIUtil.getColor(R.color.background_color), 2)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mGuarantorListAdapter
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener { backward() }
        // The "add guarantor" title action lets the user pick between on-site entry and web
        // verification.
        findViewById<TextView>(R.id.tvCommonRightText).setOnClickListener {
            val dialog = CustomSelectVerifyDialog(this)
            dialog.setListener(object : CustomSelectVerifyDialog.OnCloseListener {
                // On-site entry forwards the company application to the add screen.
                override fun siteAuthorized(dialog: Dialog) {
                    dialog.dismiss()
                    val intent = Intent(this@CompanyGuarantorListActivity, CompanyGuarantorAddActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
                    intent.putExtras(bundle)
                    forward(intent)
                }

                // Web verification passes the contract info rather than the company application,
                // flags the user as a guarantor and sets customer type "03".
                override fun webAuthorized(dialog: Dialog) {
                    dialog.dismiss()
                    val bundle = Bundle()
                    bundle.putSerializable("user_base_data_ext", mAppBean)
                    bundle.putBoolean("user_type_is_guarantor", true)
                    bundle.putString("user_customer_type", "03")
                    val intent = Intent(this@CompanyGuarantorListActivity, SecondRejectionVerifyActivity::class.java)
                    intent.putExtras(bundle)
                    forward(intent)
                }
            })
            dialog.show()
        }
        mGuarantorListAdapter.setOnItemClickListener { _, _, position ->
            val bean = mGuarantorListAdapter.data[position] as GuarantorBean
            val actionStatus = bean.actionStatus
            val actualCarMan = bean.isActualCarMan
            // A guarantor whose actionStatus is "1" or who is the actual car user opens a detail
            // screen; for example actionStatus "0" with isActualCarMan "1" still goes to detail,
            // while both "0" goes to the share branch.
            if ((!TextUtils.isEmpty(actionStatus) && "1" == actionStatus) ||
                (!TextUtils.isEmpty(actualCarMan) && "1" == actualCarMan)) {
                // Copies the application id onto the guarantor so the detail screen receives it
                // with the bean.
                bean.applyId = mCreateAppBean?.applyId
                var intent = Intent(this, GuarantorDetailAsPersonalActivity::class.java)
                // Customer type "05" picks the company detail screen; any other value keeps the
                // personal one.
                if (bean.customertype == "05") {
                    intent = Intent(this, GuarantorDetailAsCompanyActivity::class.java)
                }
                val bundle = Bundle()
                bundle.putSerializable("get_guarantor_bean_key", bean)
                intent.putExtras(bundle)
                forward(intent)
            } else {
                // Any other guarantor gets a verification link built from BASE_URL_H5 and its
                // moveId, shared through SendSecondRejectionResultActivity together with a bean
                // mixing guarantor, application and contract fields.
                val url = AppConfig.BASE_URL_H5 + "ctv/?AuthCustomerType=bondsMan&type=05&recordId=" + bean.moveId + "#/index"
                val sRejectionBean = SRejectionBean()
                sRejectionBean.objectno = bean.serialno
                sRejectionBean.customerid = bean.customerid
                sRejectionBean.customername = bean.customername
                sRejectionBean.relationship = bean.customerrelationCode
                sRejectionBean.type = "2"
                sRejectionBean.applyId = mCreateAppBean?.applyId
                sRejectionBean.manageuserid = mAppBean?.manageuserid
                sRejectionBean.manageusername = mAppBean?.managername
                sRejectionBean.applyName = mAppBean?.customername
                // isAnchored is null here when the contract detail has not arrived yet.
                sRejectionBean.isAnchored = mAppBean?.isAnchored()
                sRejectionBean.mobileno = bean.mobileno
                sRejectionBean.moveId = bean.moveId
                val bundle = Bundle()
                val intent = Intent(this, SendSecondRejectionResultActivity::class.java)
                bundle.putSerializable("user_base_data_ext", sRejectionBean)
                bundle.putSerializable("user_share_url", url)
                bundle.putString("user_customer_type", "05")
                intent.putExtras(bundle)
                forward(intent)
            }
        }
        mGuarantorListAdapter.setOnItemLongClickListener { _, _, position ->
            val bean = mGuarantorListAdapter.data[position] as GuarantorBean
            val actualCarMan = bean.isActualCarMan
            // Only guarantors who are not the actual car user can be deleted; an empty or non-"1"
            // flag counts as not the car user.
            if (TextUtils.isEmpty(actualCarMan) || actualCarMan != "1") {
                val dialog = CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.cancel_guarantor_hint),object: CustomHintDialog.OnCloseListener{
                    override fun onClick(dialog: Dialog, confirm: Boolean) {
                        if (confirm) {
                            // mPosition is written only on confirm, so a cancelled dialog leaves
                            // the previous index in place.
                            mPosition = position
                            mPresenter.deleteGuarantor(bean)
                            dialog.dismiss()
                        }
                    }

                }).setTitle(UIUtil.getString(R.string.settings_tips))
                dialog.show()
                dialog.setCancelTxt(UIUtil.getString(R.string.cancel))
                // Returns true once the confirm dialog is shown, and true when deletion is
                // refused.
                true
            } else {
                showToast(bean.customername + "为实际用车人,无法删除!")
                true
            }
        }
        findViewById<TextView>(R.id.tvPreviousPage).setOnClickListener { backward() }
        // Moving to the next page is left to the presenter's completeness check instead of
        // navigating directly.
        findViewById<TextView>(R.id.tvNextPage).setOnClickListener { mPresenter.checkGuarantorListComplete() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // Stores the company application that onResume and the add screen depend on.
            mCreateAppBean = extras.getSerializable("get_apply_bean_key") as CompanyApplyBean
        }
        // The contract detail is requested once per creation, while the list query runs on every
        // resume.
        mPresenter.queryContractDetail()
    }

    /**
     * Reloading on each resume shows guarantors added or verified on screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        if (mCreateAppBean != null) {
            mPresenter.queryGuarantorList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_guarantor_list
    }

    /**
     * A null or empty result clears the adapter and shows the empty view; otherwise the empty view
     * is hidden and the adapter data is replaced.
     */
    fun queryGuarantorListSuccess(list: List<GuarantorBean>?) {
        if (list == null || list.isEmpty()) {
            mGuarantorListAdapter.data.clear()
            mGuarantorListAdapter.notifyDataSetChanged()
            showEmptyLayout()
        } else {
            findViewById<LinearLayout>(R.id.mLlNotDataLayout).visibility = View.GONE
            mGuarantorListAdapter.setNewData(list)
        }
    }

    /**
     * A failed query also clears the rows so earlier results are not left on screen beside the
     * error toast.
     */
    fun queryGuarantorFailed(msg: String) {
        showToast(msg)
        mGuarantorListAdapter.data.clear()
        mGuarantorListAdapter.notifyDataSetChanged()
        showEmptyLayout()
    }

    /**
     * Only a GONE placeholder is made visible; one set to INVISIBLE stays hidden.
     */
    private fun showEmptyLayout() {
        if (findViewById<LinearLayout>(R.id.mLlNotDataLayout).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.mLlNotDataLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Removes the row stored in mPosition and shows the empty view once the last guarantor is
     * gone.
     */
    fun deleteGuarantorSuccess() {
        mGuarantorListAdapter.data.removeAt(mPosition)
        mGuarantorListAdapter.notifyDataSetChanged()
        if (mGuarantorListAdapter.data.isEmpty()) {
            showEmptyLayout()
        }
    }

    /**
     * Sends the contract info under the same key that carries the company application to other
     * screens.
     */
    fun startLoansDataOneActivity() {
        val intent = Intent(this, LoansDataOneActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("get_apply_bean_key", mAppBean)
        intent.putExtras(bundle)
        forward(intent)
    }

    /**
     * Closes the loading dialog before reporting the failed check.
     */
    fun checkDataFailed(msg: String) {
        hideLoadingDialog()
        ToastUtils.showShort(msg)
    }

    fun getCompanyApplyBean(): CompanyApplyBean? {
        return mCreateAppBean
    }

    /**
     * Copies the application id and compact bean from the company application so screens that
     * receive mAppBean carry them; a null businessContractInfo leaves mAppBean null and nothing is
     * copied.
     */
    fun queryCompactDetailSuccess(data: CompactDetailBean) {
        mAppBean = data.businessContractInfo
        mAppBean?.apply {
            applyId = mCreateAppBean?.applyId
            compactBean = mCreateAppBean?.compactBean
        }
    }

    /**
     * A new intent only triggers a list reload; its extras are not read, so mCreateAppBean keeps
     * its earlier value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mPresenter.queryGuarantorList()
    }

    override fun onDestroy() {
        super.onDestroy()
        MLog.d("CompanyGuarantorListActivity onDestroy")
    }
}
