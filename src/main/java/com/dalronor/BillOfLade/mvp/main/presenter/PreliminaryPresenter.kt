/*
 * Loads pages of the preliminary audit list for its fragment. Both loads build the same URL and
 * parameters through getParams, send them through the model, and pass the result to updateUI. The
 * first load shows its state through the multiple-status transformer and is bound to DESTROY_VIEW,
 * while the load-more path uses the refresh transformer and the destroy event. Here NetTransformer
 * is composed before DataTransformer.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.PreliminaryListBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.PreliminaryListFragment
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.lzy.okgo.model.HttpParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.android.FragmentEvent

class PreliminaryPresenter : BasePresenter<PreliminaryListFragment, MainModel>() {

    /**
     * 获取更多数据
     */
    fun getMorePreliminaryListData(curPage: Int, pageSize: Int, cusType: String) {
        // Unlike the contract list, the page number and size come from the caller rather than from
        // the fragment.
        val pair = getParams(curPage, pageSize, cusType)
        val epFlowable = model.getPreliminaryListData(pair.first, pair.second)


        epFlowable.compose(NetTransformer())
                .compose(DataTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<PreliminaryListBean>() {

                    override fun call(result: PreliminaryListBean) {
                        view.updateUI(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun getFirstPreliminaryListData(curPage: Int, pageSize: Int, cusType: String) {
        val pair = getParams(curPage, pageSize, cusType)
        val epFlowable = model.getPreliminaryListData(pair.first, pair.second)


        epFlowable.compose(NetTransformer())
                .compose(DataTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<PreliminaryListBean>() {

                    override fun call(result: PreliminaryListBean) {
                        view.updateUI(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Stops the refresh indicator when the first load fails. The !! throws if
                        // the fragment's view is gone.
                        view.view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }


    /**
     * Returns the query URL paired with its parameters; callers pass first as the address and
     * second as the parameters.
     */
    private fun getParams(curPage: Int, pageSize: Int, cusType: String): Pair<String, HttpParams> {
        val url = UrlContent.QUERY_AUDIT_LIMIT_PAGE
        // Each preference is a local delegated property, read when put is called and falling back
        // to its default when the key is missing. The four stored values are sent under the server
        // names inputuser, roleType, serialno and ifdirect.
        val inputUser: String by Preference("phone", "")
        val roleType: String by Preference("user_role_type_key", "")
        val serialNo: String by Preference("providers_code_key", "")
        val ifDirect: String by Preference("is_direct_user_key", "")

        val params = HttpParams()
        params.put("inputuser", inputUser)
        params.put("roleType", roleType)
        params.put("serialno", serialNo)
        params.put("ifdirect", ifDirect)
        // Paging and the customer type are the only parameters that vary between calls.
        params.put("currentPage", curPage)
        params.put("pageSize", pageSize)
        params.put("customerType", cusType)

        return Pair(url, params)
    }

}
