/*
 * Loads the stores for the current user and saves the one the user picks. Both requests are keyed
 * by the id from SelectStoreActivity.getUserBean(). The list request also passes through the
 * activity's multipleStatusViewTransformer and hands its result to setStoreListData. Saving runs
 * under a ProgressTransformer and reports back through saveStoreSuccess. In both calls, errors
 * show ExceptionHandle's message as a toast.
 */
package com.dalronor.BillOfLade.mvp.user.presenter

import android.annotation.SuppressLint
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.dalronor.BillOfLade.mvp.user.ui.activity.SelectStoreActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

class SelectStorePresenter : BasePresenter<SelectStoreActivity, UserModel>() {

    @SuppressLint("CheckResult")
    fun queryStoreList() {
        val userBean = view.getUserBean()
        // The map values are nullable, so a null user id is put in as it is rather than rejected
        // here.
        val map = hashMapOf<String, String?>()
        map.put("userId", userBean.id)
        model.queryStoreList(map).compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .compose(view.multipleStatusViewTransformer)
                .subscribe(object : RxSubscribe<List<ExhibitionHallBean>>() {
                    // The list is passed to the activity unchanged; an empty list is handed over
                    // the same way as a full one.
                    override fun call(result: List<ExhibitionHallBean>) {
                        view.setStoreListData(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }


    /**
     * storeCode may be null; it is put into the map and the request is sent without any check.
     */
    fun saveStoreStatus(storeCode: String?) {
        val userBean = view.getUserBean()
        val map = hashMapOf<String, String?>()
        map.put("userId", userBean.id)
        map.put("storeCode", storeCode)
        model.saveStoreStatus(map).compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .compose(ProgressTransformer(view))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    // The subscriber takes the BaseBean<String> itself and does not read its
                    // content; reaching call is what counts as success.
                    override fun call(result: BaseBean<String>) {
                        view.saveStoreSuccess()
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

}
