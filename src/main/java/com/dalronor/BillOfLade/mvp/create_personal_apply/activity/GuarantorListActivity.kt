/*
 * Shows the guarantors attached to a loan application and lets the user add one by on-site or
 * online verification, open an existing one, or delete one with a long press. The application bean
 * comes from the launching intent's extras and is handed on to every screen opened from here. The
 * presenter loads the list from processLogic, from onResume once the bean is set, and from
 * onNewIntent, then reports back through queryGuarantorSuccess or queryGuarantorFailed. Deletion
 * stores the tapped index before calling the presenter, so deleteGuarantorSuccess can drop that
 * row locally without reloading.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.GuarantorListPersonAdapter
import com.dalronor.BillOfLade.mvp.create_personal_apply.presenter.GuarantorQueryPresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SendSecondRejectionResultActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.dialog.CustomSelectVerifyDialog
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_guarantor_list.*

/**
 * 保证人列表页面
 */
class GuarantorListActivity : MvpActivity<GuarantorQueryPresenter>() {

    // Application bean read from the extras in processLogic. It stays null until then, and
    // onResume skips the reload while it is null.
    private var mCreateAppBean: CreateAppBean? = null

    // Index of the row whose deletion was confirmed. deleteGuarantorSuccess removes exactly this
    // index from the adapter data.
    private var mPosition: Int = 0
    private var mGuarantorListAdapter = GuarantorListPersonAdapter()

    override fun getP(): GuarantorQueryPresenter {
        // The presenter receives this activity as its view so it can call the query and delete
        // callbacks below.
        return GuarantorQueryPresenter().apply { setView(this@GuarantorListActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guarantor_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.guarantor)
        val decoration = CommItemDecoration.createVertical(UIUtil.getColor(R.color.background_color), 2)
        mRecyclerView.addItemDecoration(decoration)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mGuarantorListAdapter
    }

    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener { v -> backward() }
        // The dialog offers two routes. On-site opens GuarantorAddActivity with the application
        // bean. Online opens SecondRejectionVerifyActivity with the bean, the guarantor flag and
        // customer type "03".
        mBtnToAddPage.setOnClickListener { v ->
            //选择认证方式
            CustomSelectVerifyDialog(this).apply {
                setListener(object : CustomSelectVerifyDialog.OnCloseListener {
                    override fun siteAuthorized(dialog: Dialog) {
                        dialog.dismiss()
                        //点击到现场认证
                        val bundle = Bundle().apply {
                            putSerializable("get_apply_bean_key", mCreateAppBean)
                        }
                        val intent = Intent(this@GuarantorListActivity, GuarantorAddActivity::class.java)
                        intent.putExtras(bundle)
                        forward(intent)
                    }

                    override fun webAuthorized(dialog: Dialog) {
                        dialog.dismiss()
                        //点击到线上认证
                        val bundle = Bundle().apply {
                            putSerializable("user_base_data_ext", mCreateAppBean)
                            putBoolean("user_type_is_guarantor", true)
                            putString("user_customer_type", "03")
                        }
                        val intent = Intent(this@GuarantorListActivity, SecondRejectionVerifyActivity::class.java)
                        intent.putExtras(bundle)
                        forward(intent)
                    }

                })
            }.show()
        }

        // An actionStatus of "1" opens the on-site detail screen. Any other value, including null
        // or empty, takes the online branch. For example, "1" goes to GuarantorDetailActivity,
        // while "" or "2" goes to SendSecondRejectionResultActivity.
        mGuarantorListAdapter.setOnItemClickListener { _, view, i ->
            val guarantorBean = mGuarantorListAdapter.data[i] as GuarantorBean
            var actionStatus = guarantorBean.actionStatus
            if (!TextUtils.isEmpty(actionStatus) && actionStatus == "1") {
                //点击到现场认证
                val intent = Intent(this, GuarantorDetailActivity::class.java)
                val bundle = Bundle().apply {
                    putSerializable(GET_GUARANTOR_BEAN_KEY, guarantorBean)
                    putSerializable("get_apply_bean_key", mCreateAppBean)
                }
                intent.putExtras(bundle)
                forward(intent)
            } else {
                //点击到线上认证
                val shareUrl = AppConfig.BASE_URL_H5 + "ctv/?AuthCustomerType=bondsMan&type=03&recordId=" + guarantorBean.moveId + "#/index"
                // Guarantor fields come from the tapped row, and application fields come from
                // mCreateAppBean. The safe calls leave the application fields null when no bean
                // was loaded.
                val sRejectionBean = SRejectionBean().apply {
                    objectno = guarantorBean.serialno //合同号
                    customerid = guarantorBean.customerid //客户号
                    customername = guarantorBean.customername //保证人客户名称
                    relationship = guarantorBean.customerrelationCode //客户关系
                    type = "2"
                    applyId = mCreateAppBean?.applyId //申请编号
                    manageuserid = mCreateAppBean?.manageuserid //客户经理工号
                    manageusername = mCreateAppBean?.managername //客户经理名称
                    applyName = mCreateAppBean?.customername //发起人
                    isAnchored = mCreateAppBean?.isAnchored() //主借人是否主播
                    mobileno = guarantorBean.mobileno
                    moveId = guarantorBean.moveId
                }
                val intent = Intent(this, SendSecondRejectionResultActivity::class.java)
                val bundle = Bundle().apply {
                    putSerializable("user_base_data_ext", sRejectionBean)
                    putSerializable("user_share_url", shareUrl)
                    putString("user_customer_type", "03")
                }
                intent.putExtras(bundle)
                forward(intent)
            }
        }
        // The long press asks for confirmation first. Only a confirm records the position, sends
        // the delete request and dismisses the dialog. Returning true reports the long press as
        // handled.
        mGuarantorListAdapter.setOnItemLongClickListener { adapter, view, i ->
            val customHintDialog = CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.cancel_guarantor_hint), object : CustomHintDialog.OnCloseListener {
                override fun onClick(dialog: Dialog, confirm: Boolean) {
                    if (confirm) {
                        mPosition = i
                        mPresenter.deleteGuarantor(mGuarantorListAdapter.data[i] as GuarantorBean)
                        dialog.dismiss()
                    }
                }
            }).setTitle(UIUtil.getString(R.string.settings_tips))
            customHintDialog.show()
            customHintDialog.setCancelTxt(UIUtil.getString(R.string.cancel))
            true
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val bundle = intent.extras
        bundle?.let {
            // When extras exist they must hold a CreateAppBean under this key, because casting a
            // missing value to the non-null type throws.
            mCreateAppBean = bundle.getSerializable("get_apply_bean_key") as CreateAppBean
        }
        // The first load runs even if no bean was found in the extras.
        mPresenter.queryGuarantorList()
    }

    override fun onResume() {
        super.onResume()
        if (mCreateAppBean != null) {
            mPresenter.queryGuarantorList()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mPresenter.queryGuarantorList()
    }

    // A null or empty result clears the adapter and shows the empty layout. Otherwise the empty
    // layout is hidden and the adapter data is replaced by the new list.
    fun queryGuarantorSuccess(list: MutableList<GuarantorBean>?) {
        if (list == null || list.isEmpty()) {
            mGuarantorListAdapter.data.clear()
            mGuarantorListAdapter.notifyDataSetChanged()
            showEmptyLayout()
        } else {
            mLlNotDataLayout.visibility = View.GONE
            mGuarantorListAdapter.setNewData(list)
        }
    }

    // On failure the rows already shown stay in the adapter, and the empty layout is shown on top
    // of them.
    fun queryGuarantorFailed(msg: String) {
        showToast(msg)
        showEmptyLayout()
    }

    // The whole list is redrawn after the removal. For example, with 3 rows and mPosition 1, two
    // rows remain. Removing the last remaining row brings up the empty layout.
    fun deleteGuarantorSuccess() {
        mGuarantorListAdapter.data.removeAt(mPosition)
        mGuarantorListAdapter.notifyDataSetChanged()
        if (mGuarantorListAdapter.data.isEmpty()) {
            showEmptyLayout()
        }
    }

    // Only a GONE layout becomes VISIBLE, so an INVISIBLE layout stays unchanged.
    private fun showEmptyLayout() {
        if (mLlNotDataLayout.visibility == View.GONE) {
            mLlNotDataLayout.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * Extras key that carries the tapped guarantor to GuarantorDetailActivity.
         */
        const val GET_GUARANTOR_BEAN_KEY = "get_guarantor_bean_key"
        const val MARRIED_CODE = "01" //已婚标示
    }

    // Returns the application's serial number, or null before the bean is loaded.
    fun getCompactNo(): String? {
        return mCreateAppBean?.serialno
    }

}
