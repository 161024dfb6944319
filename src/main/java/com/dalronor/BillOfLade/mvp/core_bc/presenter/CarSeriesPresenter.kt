/*
 * Fetches the series of one car brand and passes them to CarSeriesActivity. The caller supplies
 * brandId. The request goes through SelectCarTypeModel, DataTransformer, NetTransformer and the
 * view's multiple-status transformer, and is bound to the activity's DESTROY event through
 * bindActivityUntilEvent.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.SelectCarTypeModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarSeries
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarSeriesActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

class CarSeriesPresenter : BasePresenter<CarSeriesActivity, SelectCarTypeModel>() {
    /**获取车型系列信息*/
    fun getCarSeriesList(brandId: String) {
        model.getCarSeriesList(brandId)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getMultipleStatusViewTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<CarSeries>>() {
                    override fun call(result: List<CarSeries>) {
                        // The list is passed on unchanged, even when it is empty. There is no
                        // separate empty-state callback here.
                        view.getCarSeriesListSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // The base handler runs first. The view then receives the readable message
                        // from ExceptionHandle through its own failure callback rather than a
                        // toast.
                        super.onError(e)
                        view.getCarSeriesListFailed(ExceptionHandle.handleExceptionMsg(e))
                    }

                })
    }
}
