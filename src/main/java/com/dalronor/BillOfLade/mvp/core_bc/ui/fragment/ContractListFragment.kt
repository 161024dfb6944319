/*
 * Shows a paged, pull-to-refresh list of contracts (CompactBean) and routes taps to follow-up
 * screens. CompactPresenter does the loading and calls back into updateUI with each page and into
 * deleteSuccess after a cancel. Three fields carry the paging state: refreshData resets them,
 * updateUI replaces or appends rows, and recordLoadCount advances them. A tap opens a bottom
 * action dialog or a web detail page, depending on the status codes. A long press on a "060"
 * contract asks for confirmation and cancels it, and mPosition remembers which row deleteSuccess
 * must mark.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.CompactPagingBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ImageCollectionTypeActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.MasterPersonActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyMasterActivity
import com.dalronor.BillOfLade.mvp.main.presenter.CompactPresenter
import com.dalronor.BillOfLade.mvp.main.ui.activity.SignFeedActivity
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ContractListAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.dialog.CustomBottomCompactManagerDialog
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.web_activity.FullscreenActivity
import com.dalronor.BillOfLade.utils.UIUtil

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.fragment_list_layout.*

class ContractListFragment : MvpFragment<CompactPresenter>() {

    // Number of rows held by the adapter after the last stored page. Load-more compares it with
    // mTotalCounter, the total reported by the server.
    private var mCurrentCounter = 0
    private var mTotalCounter = 0
    private val mContractListAdapter = ContractListAdapter()
    // Page 1 means the next result replaces the list. Any higher page means the result is
    // appended.
    var mCurrentPage = 1
    var mQueryCondition = ""

    companion object {
        const val GET_COMPACT_BEAN_KEY = "get_compact_bean_key"
        const val PAGE_SIZE = 10

        /**
         * The title goes into the arguments under "title" and is read back by getCustomerType.
         */
        fun getInstance(title: String): ContractListFragment {
            val fragment = ContractListFragment()
            val b = Bundle()
            b.putString("title", title)
            fragment.arguments = b
            return fragment
        }
    }

    // Each presenter is created with this fragment attached as its view.
    override fun getP(): CompactPresenter = CompactPresenter().apply { setView(this@ContractListFragment) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_layout
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {

        mRecyclerView.adapter = mContractListAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.addItemDecoration(ItemDecorationX())
        // Pull-to-refresh resets paging and reloads from page 1.
        mRefreshLayout.setOnRefreshListener {
            run {
                refreshData()
            }
        }
        mRefreshLayout.setOnLoadMoreListener {
            // With 10 of 25 loaded, another page is requested. At 25 of 25 a toast is shown, and
            // finishLoadMore stops the footer spinner.
            if (mCurrentCounter < mTotalCounter) {
                mPresenter.getMoreCompactList()
            } else {
                ToastUtils.showShort("没有更多数据了")
                mRefreshLayout.finishLoadMore()
            }
        }
        // Retry restarts from the first-page request.
        multipleStatusView.setOnRetryClickListener { mPresenter.getFirstCompactList() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Triggers the initial load once the base class has run its own logic.
        mPresenter.getFirstCompactList()
    }

    // Wraps the refresh layout in a transformer, returned to callers of this override.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> =
            SmartRefreshTransformer(mRefreshLayout)

    // Wraps the status view in a transformer, returned to callers of this override.
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> =
            MultipleStatusViewTransformer(multipleStatusView)

    override fun addListener() {
        super.addListener()
        mContractListAdapter.setOnItemClickListener { _, _, position ->
            run {
                var compactBean = mContractListAdapter.data[position] as CompactBean
                val status = compactBean.contractstatus
                var childStatus = compactBean.contractstatus2;
                // A missing child status is treated as "0"
                if (TextUtils.isEmpty(childStatus)) {
                    childStatus = "0"
                }

                // These statuses get the action dialog, and every other status opens the web
                // detail directly. For example, status "010" with an empty child status becomes
                // child "0" and shows 2 items. Child "070030" shows 3 items.
                if (status == "060" || "070030" == childStatus || "010" == status || "290" == status) {
                    var itemCount = if ("070030" == childStatus) {
                        3;
                    } else {
                        2
                    }
                    showBottomDialog(childStatus!!, compactBean, status!!, itemCount);
                } else {
                    startWebDetailActivity(compactBean)
                }
            }
        }

        mContractListAdapter.setOnItemLongClickListener { _, _, i: Int ->
            var compactBean = mContractListAdapter.data[i] as CompactBean
            // Only contracts in status "060" react to a long press.
            if (compactBean.contractstatus == "060") {
                CustomHintDialog(activity!!, R.style.CustomHintDialog,
                        UIUtil.getString(R.string.cancel_compact_hint),
                        object : CustomHintDialog.OnCloseListener {
                            override fun onClick(dialog: Dialog, confirm: Boolean) {
                                if (confirm) {
                                    // The row index is stored before the delete request so
                                    // deleteSuccess can update that row later.
                                    mPosition = i
                                    mPresenter.deleteCompact(compactBean)
                                    dialog.dismiss()
                                }
                            }
                        })
                        .setTitle(UIUtil.getString(R.string.settings_tips))
                        .apply {
                            show(); setCancelTxt(UIUtil.getString(R.string.not_cancel))
                        }
            }

            // Returns true for every item, marking the long click as handled.
            true
        }
    }

    private fun showBottomDialog(childStatus: String, compactBean: CompactBean, status: String, itemCount: Int) {
        var dialog = CustomBottomCompactManagerDialog(activity, compactBean, object : CustomBottomCompactManagerDialog.OnCloseListener {
            override fun onClick(dialog: Dialog, type: Int) {
                var bundle = Bundle()
                // Type 1 opens SignFeedActivity with the contract, type 2 opens an edit flow, and
                // type 3 opens the web detail. The dialog is dismissed after any type.
                when (type) {
                    1 -> {
                        bundle.putSerializable(GET_COMPACT_BEAN_KEY, compactBean)
                        val intent = Intent(activity, SignFeedActivity::class.java)
                        intent.putExtras(bundle)
                        forward(intent)
                    }
                    2 -> {
                        // The apply bean built by the presenter is stored under
                        // "get_apply_bean_key". Status "290" also stores it under
                        // "get_loan_bean_key" and opens ImageCollectionTypeActivity.
                        val value = mPresenter.createApplyBean(compactBean)
                        val key = "get_apply_bean_key"
                        bundle.putSerializable(key, value)
                        if (status == "290") {
                            bundle.putSerializable("get_loan_bean_key", value)
                            val intent = Intent(activity, ImageCollectionTypeActivity::class.java)
                            intent.putExtras(bundle)
                            forward(intent)
                        } else if ("070030" == childStatus) {
                            startContactEditActivity(compactBean, bundle)
                        } else {
                            startContactEditActivity(compactBean, bundle)
                        }
                    }
                    3 -> {
                        startWebDetailActivity(compactBean)
                    }
                }
                dialog.dismiss()
            }
        })
        dialog.show()
        // The visible item count is applied to the dialog after it is shown.
        dialog.setShowItemCount(itemCount)
    }

    private fun startContactEditActivity(compactBean: CompactBean, bundle: Bundle) {
        // Customer type "05" goes to CompanyMasterActivity with a fresh CompanyApplyBean whose
        // serialno is the contract's objectno, and the passed bundle is not used. Any other type
        // opens MasterPersonActivity with the passed bundle.
        if (!TextUtils.isEmpty(compactBean.customertype) && compactBean.customertype == "05") {
            var companyApplyBean = CompanyApplyBean()
            companyApplyBean.serialno = compactBean.objectno
            companyApplyBean.compactBean = compactBean
            var b = Bundle()
            b.putSerializable("company_apply_bean_key", companyApplyBean)
            var intent = Intent(activity, CompanyMasterActivity::class.java)
            intent.putExtras(b)
            forward(intent)
        } else {
            var intent = Intent(activity, MasterPersonActivity::class.java)
            intent.putExtras(bundle)
            forward(intent)
        }
    }

    fun setQueryCondition(queryCondition: String) {
        mQueryCondition = queryCondition
    }

    fun getCustomerType(): String? {
        // Returns "03" when no title was stored, and null when the fragment has no arguments.
        return arguments?.getString("title", "03")
    }

    private var mPosition = 0
    // Relies on mPosition set by the long press. The row stays in the list, its status is set to
    // "100", and the whole adapter is redrawn.
    fun deleteSuccess() {
        (mContractListAdapter.data[mPosition] as CompactBean).contractstatus = "100"
        mContractListAdapter.notifyDataSetChanged()
    }

    private fun startWebDetailActivity(compactBean: CompactBean?) {
        var compact: CompactBean = compactBean!!
        // With customerid "A" and objectno "B", the suffix is "custid=A&objectno=B". That suffix
        // is appended to the company detail base, or to COMPACT_DETAIL_H5 when the customer type
        // is "03".
        var params = "custid=" + compact.customerid + "&objectno=" + compact.objectno
        var url = UrlContent.COMPANY_COMPACT_DETAIL_H5 + params
        if (!TextUtils.isEmpty(compact.customertype) && "03" == compact.customertype)
            url = UrlContent.COMPACT_DETAIL_H5 + params
        FullscreenActivity.startFullscreenActivity(activity, url)
    }

    // Because the page is reset to 1 before the request, updateUI will replace the list rather
    // than append to it.
    open fun refreshData() {
        mCurrentCounter = 0
        mTotalCounter = mCurrentCounter
        mCurrentPage = 1
        mPresenter.getMoreCompactList()
    }

    // Always stops the refresh spinner and shows content first. A null list changes nothing else.
    // An empty first page shows the empty state without advancing the page, and an empty later
    // page appends nothing but still advances paging.
    fun updateUI(result: CompactPagingBean) {
        mRefreshLayout.finishRefresh()
        multipleStatusView.showContent()
        result.list?.let {
            if (mCurrentPage == 1) {
                if (it.isEmpty()) {
                    multipleStatusView.showEmpty()
                } else {
                    mContractListAdapter.setNewData(it)
                    recordLoadCount(result)
                }
            } else {
                mContractListAdapter.addData(it)
                recordLoadCount(result)
            }
        }
    }

    private fun recordLoadCount(result: CompactPagingBean) {
        // Example: the first page has 10 rows and a total of 25, giving counter 10 and page 2.
        // After the next 10 rows the counter is 20 and the page is 3. After the last 5 the counter
        // is 25, and load-more then stops.
        mTotalCounter = result.total
        ++mCurrentPage
        mCurrentCounter = mContractListAdapter.itemCount
    }

}
