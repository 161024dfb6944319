/*
 * Loads performance figures for the user being viewed and shows them in MyPerformanceFragment.
 * getUserPerformance sends the value stored under applyUserId as userId through
 * ReportModel.getUserPerformance. On success the PersonPerformanceBean goes to
 * showUserPerformance, and on failure a toast is shown.
 */
package com.dalronor.BillOfLade.mvp.report.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.report.model.ReportModel
import com.dalronor.BillOfLade.mvp.report.ui.MyPerformanceFragment
import com.dalronor.BillOfLade.mvp.user.model.bean.PersonPerformanceBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.FragmentEvent

import java.util.HashMap

class MyPerformancePresenter : BasePresenter<MyPerformanceFragment, ReportModel>() {

    fun getUserPerformance() {
        /** 被查看用户的id */
        val mUserId: String by Preference("applyUserId", "")

        val hashMap = HashMap<String, Any>()

        // 用户id
        hashMap["userId"] = mUserId
        // The view's progress transformer is applied before the DESTROY binding, so a response
        // that arrives late never reaches a destroyed fragment.
        model.getUserPerformance(hashMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<PersonPerformanceBean>(){
                    override fun call(result: PersonPerformanceBean) {
                        view.showUserPerformance(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Failures reach the user only as a toast, after the base subscriber has
                        // handled them.
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
