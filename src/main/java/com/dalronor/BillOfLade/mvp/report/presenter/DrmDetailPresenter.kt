/*
 * Requests the current account's DRM figures for the date range held by DrmDetailFragment and
 * hands them back to that fragment. getDrmDetailData builds a request map from a stored preference
 * value, the view's timeStart and timeEnd, and a fixed isPower value. It sends the map through
 * ReportModel.getDrmDetail, and the subscriber returns either the DrmDetailBean or an error
 * message to the view.
 */
package com.dalronor.BillOfLade.mvp.report.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.report.model.ReportModel
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmDetailBean
import com.dalronor.BillOfLade.mvp.report.ui.DrmDetailFragment
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.FragmentEvent

import java.util.HashMap

class DrmDetailPresenter : BasePresenter<DrmDetailFragment, ReportModel>() {

    /**
     * 获取drm具体数字
     */
    fun getDrmDetailData() {
        // This is a delegated property, so the stored value is fetched whenever mUserId is read,
        // which happens on the next lines.
        val mUserId: String by Preference("phone", "")

        val hashMap = HashMap<String, Any>()
        hashMap["userId"] = mUserId

        // drmId is filled with the same stored value as userId.
        hashMap["drmId"] = mUserId
        // 开始日期
        hashMap["begintime"] = view.timeStart
        // 结束日期
        hashMap["endtime"] = view.timeEnd

        // 当前账户的登录权限字段
        hashMap["isPower"] = "2"

        // Binding to the DESTROY event ends the stream once the fragment is destroyed, so neither
        // callback can reach a dead view.
        model.getDrmDetail(hashMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<DrmDetailBean>() {

                    override fun call(result: DrmDetailBean) {
                        view.getDrmDataSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // The base subscriber's own error handling runs first, and then the view
                        // gets a readable message built from the exception.
                        super.onError(e)
                        view.getDataFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
