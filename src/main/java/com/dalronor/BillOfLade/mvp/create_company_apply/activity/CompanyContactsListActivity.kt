/*
 * Shows a guarantor's contacts in a list and lets the user add, open or delete them. The guarantor
 * bean passed in the launch extras is read before the first query, and the presenter asks for its
 * id through getGuarantorId. The presenter reports back through queryContactsListSuccess,
 * queryContactsListFailed and deleteContactsSuccess. Adding or tapping a contact stamps that
 * contact with the guarantor's ids and opens the detail screen. When that screen returns, the list
 * is queried again.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.adapter.ContactsListAdapter
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.CompanyContactsListPresenter
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_company_contact_list.*

/**
 * 联系人列表
 */
class CompanyContactsListActivity : MvpActivity<CompanyContactsListPresenter>() {

    companion object {
        const val GUARANTOR_BEAN_EXT_KEY = "guarantor_bean_ext_key"
        const val CONTACT_BEAN_EXT_KEY = "contact_bean_ext_key"
    }

    // Set from the launch extras. Its applyId, serialno and customerid are copied into every
    // contact sent to the detail screen.
    private var mGuarantorBean: GuarantorBean? = null
    // The contact for the next detail launch. For a tapped row it is the adapter's own object, so
    // the id stamping also changes that row's data.
    private var mContactsBean = ContactsBean()
    private var mContactsListAdapter = ContactsListAdapter()

    // The view is attached before the presenter is returned, so its callbacks reach this activity.
    override fun getP(): CompanyContactsListPresenter {
        return CompanyContactsListPresenter().apply {
            setView(this@CompanyContactsListActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_contact_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.contact_list)
        tvCommonRightText.setText(R.string.add_contact)
        tvCommonRightText.visibility = View.VISIBLE

        // Draws a divider in the background colour between the vertical rows.
        val decoration = CommItemDecoration.createVertical(
            UIUtil.getColor(R.color.background_color), 2
        )
        mRecyclerView.addItemDecoration(decoration)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mContactsListAdapter
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { backward() }
        tvCommonRightText.setOnClickListener {
            // A fresh bean makes the detail screen open empty instead of reusing the last tapped
            // contact.
            mContactsBean = ContactsBean()
            startCompanyContactDetailActivity()
        }
        mContactsListAdapter.setOnItemClickListener { _, view, position ->
            mContactsBean = mContactsListAdapter.data[position] as ContactsBean
            startCompanyContactDetailActivity()
        }
        // A long press asks for confirmation before deleting. Returning true consumes the press,
        // so no item click follows.
        mContactsListAdapter.setOnItemLongClickListener { _, _, position ->
            val dialog = CustomHintDialog(
                this, R.style.CustomHintDialog, UIUtil.getString(R.string.delete_contact_hint),
                object : CustomHintDialog.OnCloseListener {
                    override fun onClick(hintDialog: Dialog, confirmed: Boolean) {
                        // Deletion runs only on confirm. The list reloads later, when the
                        // presenter calls deleteContactsSuccess.
                        if (confirmed) {
                            mPresenter.deleteContact(mContactsListAdapter.data[position] as ContactsBean)
                            hintDialog.dismiss()
                        }
                    }
                }
            ).setTitle(UIUtil.getString(R.string.settings_tips))
            dialog.show()
            dialog.setCancelTxt(UIUtil.getString(R.string.cancel))
            return@setOnItemLongClickListener true
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Runs before queryContactList so the guarantor id is ready when the presenter asks for
        // it.
        intent.extras?.let {
            mGuarantorBean = it.getSerializable(GUARANTOR_BEAN_EXT_KEY) as GuarantorBean
        }
        mPresenter.queryContactList()
    }

    /**
     * 跳转到联系人详情
     */
    private fun startCompanyContactDetailActivity() {
        val intent = Intent(this, CompanyContactDetailActivity::class.java)
        mContactsBean.apply {
            applyId = mGuarantorBean?.applyId
            serialno = mGuarantorBean?.serialno
            objectId = mGuarantorBean?.customerid
        }
        intent.putExtra(CONTACT_BEAN_EXT_KEY, mContactsBean)
        // The request code is never checked, so onActivityResult treats every return the same way.
        startActivityForResult(intent, 200)
    }

    /**
     * 展示空页面
     */
    private fun showEmptyLayout() {
        // Only switches from GONE. queryContactsListSuccess hides the layout again when rows
        // arrive.
        if (mLlNotDataLayout.visibility == View.GONE) {
            mLlNotDataLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 查询联系人列表成功
     */
    fun queryContactsListSuccess(contactList: MutableList<ContactsBean>?) {
        // On an empty or null list the adapter is cleared and the empty layout is shown.
        if (contactList.isNullOrEmpty()) {
            mContactsListAdapter.setNewData(mutableListOf())
            showEmptyLayout()
        } else {
            // Hides the empty layout before showing the new rows.
            mLlNotDataLayout.visibility = View.GONE
            mContactsListAdapter.setNewData(contactList)
        }
    }

    /**
     * 查询联系人列表失败
     */
    fun queryContactsListFailed(msg: String) {
        showToast(msg)
        // Earlier rows stay in the adapter, and the empty layout is shown over them.
        showEmptyLayout()
    }

    /**
     * 获取担保人ID
     */
    fun getGuarantorId(): String? {
        // Null when no guarantor bean was passed in.
        return mGuarantorBean?.customerid
    }

    /**
     * 删除联系人成功
     */
    fun deleteContactsSuccess() {
        // Reloads from the presenter rather than removing the row locally.
        mPresenter.queryContactList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Queries again whatever the request or result code, so even a cancelled detail screen
        // reloads the list.
        mPresenter.queryContactList()
    }

}
