/*
 * Fetches the sign feedback record for the activity's current item and fills in its opinion,
 * phase, role and time fields. A progress transformer wraps the request, the subscription is bound
 * to the activity's DESTROY event, and errors become a toast.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.bean.compact.SignFeedBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.main.ui.activity.SignFeedActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.DateUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class SignFeedPresenter : BasePresenter<SignFeedActivity, MainModel>() {

    fun getDetailData() {
        val param = view.getParam()
        val map = HashMap<String?, String?>()
        // The key is serialNo, taken from the parameter's relativeSerialNo. If getParam returns
        // null, the safe call puts null into the map.
        map["serialNo"] = param?.relativeSerialNo
        model.querySignFeed(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        object : RxSubscribe<SignFeedBean>() {
                            override fun call(result: SignFeedBean) {
                                view.setFeedOne(result.phaseOpinion)
                                view.setPhaseName(result.phaseName)
                                view.setOperationalRole(result.roleName)
                                // Only the update time is formatted, by DateUtil.handlerDateText6;
                                // the other three values are passed through unchanged.
                                view.setOperationalTime(DateUtil.handlerDateText6(result.updateTime))
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showToast(ExceptionHandle.handleExceptionMsg(e))
                            }
                        }
                )
    }
}
