/*
 * Drives the car brand screen and its model search. Each public method asks SelectCarTypeModel for
 * data and chains DataTransformer and NetTransformer, then a loading transformer supplied by the
 * view, then bindActivityUntilEvent tied to the activity's DESTROY event. Brand results gain a
 * lowercase first letter before they reach the view. Both search paths share handlerCarModel to
 * build a display name for each CarDetail. The searches read the typed text from CarBrandActivity
 * fields, and keyword search also reads the page number there, so the view must set these fields
 * before it calls.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.SelectCarTypeModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarBrandActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.PinyinUtils
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.StringUtils
import com.trello.rxlifecycle2.android.ActivityEvent

class CarBrandPresenter : BasePresenter<CarBrandActivity, SelectCarTypeModel>() {

    /**获取车型品牌信息*/
    fun getCarBrandList() {
        // The brand load is wrapped by the view's multiple-status transformer, while the two
        // searches use the refresh and progress transformers.
        model.getCarBrandList()
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getMultipleStatusViewTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<CarBrand>>() {
                    override fun call(result: List<CarBrand>) {
                        // Brands with a null or empty name are skipped and keep whatever
                        // firstLetter they already had.
                        result.forEach {
                            val carBrandName = it.carbrand
                            if (!TextUtils.isEmpty(carBrandName)) {
                                var firstLetter = PinyinUtils.getPingYin(carBrandName)
                                // Only results longer than one character are lowercased and cut to
                                // their first character, so "Audi" becomes "a". A one-character
                                // result such as "A" keeps its case.
                                if (firstLetter.length > 1) {
                                    firstLetter =
                                            firstLetter.toLowerCase().substring(0, 1)
                                }
                                it.firstLetter = firstLetter
                            }
                        }
                        // The view receives the same list instance, now changed in place.
                        view.requestCarBrandsSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // The base handler runs first, and then a toast shows the message that
                        // ExceptionHandle derives from the error.
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }

                })

    }

    /**
     * 根据关键字查询车型信息
     */
    fun requestSearchByKeyword() {
        // An empty or null keyword sends no request and only shows a prompt.
        if (!TextUtils.isEmpty(view.mKeyBoard)) {
            // Requests page view.mCurrentPage with a fixed page size of 20.
            model.queryCarModelByKeyword(view.mKeyBoard, view.mCurrentPage, 20)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(view.getSmartRefreshTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<List<CarDetail>>() {
                        override fun call(result: List<CarDetail>) {
                            // An empty page is reported through the same failure callback as a
                            // network error, so the view cannot tell them apart.
                            if (result.isEmpty()) {
                                view.requestSearchResultFailed()
                            } else {
                                val handlerCarModel = handlerCarModel(result)
                                view.requestSearchByKeywordSuccess(handlerCarModel)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.requestSearchResultFailed()
                        }
                    })
        } else {
            view.showToast(R.string.please_input_car_keyword)
        }

    }

    /**
     * 根据车架号查询车型信息
     */
    fun requestSearchByVin() {
        if (!TextUtils.isEmpty(view.mKeyBoard)) {
            // The VIN search reuses the same text field as the keyword search, uses the progress
            // transformer instead of the refresh one, and reports results through
            // requestSearchByCarFrameSuccess.
            model.queryCarModelByVin(view.mKeyBoard)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(view.getProgressTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<List<CarDetail>>() {
                        override fun call(result: List<CarDetail>) {
                            if (result.isEmpty()) {
                                // As with the keyword search, an empty result and an error both
                                // end in requestSearchResultFailed.
                                view.requestSearchResultFailed()
                            } else {
                                val handlerCarModel = handlerCarModel(result)
                                view.requestSearchByCarFrameSuccess(handlerCarModel)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.requestSearchResultFailed()
                        }
                    })
        } else {
            view.showToast(R.string.please_input_car_frame_num)
        }
    }


    /**
     * Builds fullName from cartype, then the release-month segment, then the production-year
     * segment. It changes each item in place and returns the same list. For cartype "A1", month
     * "5" and no year the name is "A1;车型发布月份:5;". With neither month nor year it is "A1;".
     */
    private fun handlerCarModel(list: List<CarDetail>): List<CarDetail> {
        list.forEach {
            val month = StringUtils.getNotNullString(it.monthgroup)
            val monthStr = if (TextUtils.isEmpty(month)) ";" else ";车型发布月份:$month;"
            val year = StringUtils.getNotNullString(it.productionyear)
            val yearStr = if (TextUtils.isEmpty(year)) "" else "出厂日期:$year;"
            val fullName = "${it.cartype}$monthStr$yearStr"
            it.fullName = fullName
        }
        return list
    }
}
