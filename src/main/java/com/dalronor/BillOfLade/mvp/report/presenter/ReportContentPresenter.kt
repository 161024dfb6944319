/*
 * Fetches the list for a report screen and picks SP, DRM or province data according to the role
 * URL the fragment passes in. getReportList builds one parameter map from two stored values and
 * hands it, together with the URL, to one of three private loaders. Each loader runs its model
 * request through DataTransformer and NetTransformer, then a view transformer, and binds the
 * stream to the fragment's DESTROY event. It then delivers a mutable copy of the result to
 * setResultData, or an error message to showErrorMsg. No state is kept between calls, and each
 * call starts its own request.
 */
package com.dalronor.BillOfLade.mvp.report.presenter

import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceBean
import com.dalronor.BillOfLade.mvp.report.model.ReportModel
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmBean
import com.dalronor.BillOfLade.mvp.report.model.bean.SpBean
import com.dalronor.BillOfLade.mvp.report.ui.ReportContentFragment
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.FragmentEvent

import java.util.HashMap

class ReportContentPresenter : BasePresenter<ReportContentFragment, ReportModel>() {

    /**
     * This method only dispatches on roleTypeUrl. A null value, or one that matches none of the
     * five UrlContent constants, sends no request and leaves the view as it is.
     */
    fun getReportList(roleTypeUrl: String?) {
        val mUserName: String by Preference("userNameKey", "")
        val dealerName: String by Preference("providers_name_key", "")

        // Both stored values are read once, here. userId is filled with the value stored under
        // userNameKey.
        val hashMap = HashMap<String, String>()
        // 当前用户名称
        hashMap["dealerName"] = dealerName
        // 当前用户id
        hashMap["userId"] = mUserName

        if (roleTypeUrl == UrlContent.ROLE_TYPE_SP) {           // 返回 sp 列表
            getSpList(roleTypeUrl, hashMap)
        } else if (roleTypeUrl == UrlContent.ROLE_TYPE_DRM) {   // 返回 drm 列表
            getDrmList(roleTypeUrl, hashMap)
        } else if (roleTypeUrl == UrlContent.ROLE_TYPE_PROVINCE) { // 返回 省 列表
            getProvinceList(roleTypeUrl, hashMap)
        } else if (roleTypeUrl == UrlContent.ROLE_TYPE_AREA_SP) {
            getSpList(roleTypeUrl, hashMap)
        } else if (roleTypeUrl == UrlContent.ROLE_TYPE_AREA_DRM) {
            getDrmList(roleTypeUrl, hashMap)
        }
    }

    /**
     * 获取 sp 列表
     */
    private fun getSpList(roleTypeUrl: String, param: HashMap<String, String>) {
        // This loader uses the view's progressTransformer, while the DRM and province loaders use
        // smartRefreshTransformer.
        model.getSpList(roleTypeUrl, param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<SpBean>>() {

                    override fun call(result: List<SpBean>) {
                        // toMutableList builds a new list, so the view can change what it holds
                        // without touching the response list. An empty response gives an empty
                        // list.
                        view.setResultData(result.toMutableList())
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showErrorMsg(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 获取 drm 列表
     */
    private fun getDrmList(url: String, param: HashMap<String, String>) {
        // The chain is the same as in getSpList, except that smartRefreshTransformer takes the
        // place of progressTransformer.
        model.getDrmList(url, param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<DrmBean>>() {

                    override fun call(result: List<DrmBean>) {
                        view.setResultData(result.toMutableList())
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showErrorMsg(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 获取省列表
     */
    private fun getProvinceList(url: String, param: HashMap<String, String>) {
        // Province results go to the same setResultData as SP and DRM lists, so the view receives
        // whichever bean type the chosen role produces.
        model.getProvinceList(url, param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ProvinceBean>>() {
                    override fun call(result: List<ProvinceBean>) {
                        view.setResultData(result.toMutableList())
                    }

                    override fun onError(e: Throwable) {
                        // As in the other two loaders, super.onError runs before the message is
                        // passed to the view.
                        super.onError(e)
                        view.showErrorMsg(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
