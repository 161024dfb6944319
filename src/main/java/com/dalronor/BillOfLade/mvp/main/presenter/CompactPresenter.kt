/*
 * Drives the contract list fragment: it loads the first page and further pages of contracts,
 * deletes a contract, and turns a contract into an apply bean. Both list loads share one request
 * built from the fragment's current page and query condition plus the stored applicant id. They
 * differ only in which view transformer shows progress and in how errors are cleaned up. Every
 * request is bound to the fragment's DESTROY_VIEW event, and results go back through updateUI,
 * deleteSuccess or showToast.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.CompactPagingBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestList
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.ContractListFragment
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.android.FragmentEvent

class CompactPresenter : BasePresenter<ContractListFragment, MainModel>() {

    /**
     * 需要申请人的id
     */
    private val mUserId: String by Preference("applyUserId", "")

    /**
     * 获取首页数据
     */
    fun getFirstCompactList() {
        // The page requested is whatever view.mCurrentPage holds at the moment this is called.
        val requestBody = getRequestBody()
        val epFlowable = model.getContractListData(requestBody)
        epFlowable.compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        object : RxSubscribe<CompactPagingBean>() {
                            override fun call(result: CompactPagingBean) {
                                view.updateUI(result)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showToast(ExceptionHandle.handleExceptionMsg(e))
                            }
                        }
                )
    }

    /**
     * 加载更多
     */
    fun getMoreCompactList() {
        val requestBody = getRequestBody()
        val epFlowable = model.getContractListData(requestBody)

        epFlowable.compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        object : RxSubscribe<CompactPagingBean>() {
                            override fun call(result: CompactPagingBean) {
                                view.updateUI(result)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // Stops the refresh indicator on failure. The !! requires the
                                // fragment's view to still exist, or this line throws.
                                view.view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                                view.showToast(ExceptionHandle.handleExceptionMsg(e))
                            }
                        }
                )
    }

    /**
     * 删除
     */
    fun deleteCompact(compactBean: CompactBean){
        // The deletion is keyed on the contract's objectno and its customerid, not on the stored
        // applicant id. The returned string is ignored, and only the success signal reaches the
        // fragment.
        val map = HashMap<String?,String?>()
        map.apply {
            put("objectNo", compactBean.objectno)
            put("userId", compactBean.customerid)
        }
        model.deleteContractById(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        object : RxSubscribe<String>(){
                            override fun call(result: String) {
                                view.deleteSuccess()
                            }
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showToast(ExceptionHandle.handleExceptionMsg(e))
                            }
                        }
                )
    }

    /**
     * 合同列表请求体
     */
    private fun getRequestBody(): RequestList {
        val mQueryCondition = view.mQueryCondition
        val customerType = view.getCustomerType()
        val list = RequestList()
        list.pageIndex = view.mCurrentPage
        // The page size is fixed at 10 whatever the fragment shows.
        list.pageSize = 10
        list.inputuserId = mUserId
        list.customerType = customerType
        // Three status codes go into contractStatus2 and every other condition goes into
        // contractStatus, so exactly one of the two fields is set. For example, "280010" fills
        // contractStatus2, while any other value fills contractStatus.
        if (mQueryCondition == "070030"
                || mQueryCondition == "280010"
                || mQueryCondition == "010020"
        ) {
            list.contractStatus2 = mQueryCondition
        } else {
            list.contractStatus = mQueryCondition
        }
        return list
    }

    /**
     * Builds the bean locally without any request. It copies the customer, certificate, business
     * and manager fields from the contract, stamps the stored applicant id as updater, and keeps a
     * reference to the contract itself.
     */
    fun createApplyBean(contractBean: CompactBean): CreateAppBean {
        return CreateAppBean().apply {
            customerid = contractBean.customerid
            customername = contractBean.customername
            //从合同进入传合同号
            serialno = contractBean.objectno
            certid = contractBean.certId
            businesscategory = contractBean.businesscategory
            businesstype = contractBean.businesstype
            customertype = contractBean.customertype
            manageuserid = contractBean.manageuserid
            updateuserid = mUserId
            compactBean = contractBean
        }
    }

}
