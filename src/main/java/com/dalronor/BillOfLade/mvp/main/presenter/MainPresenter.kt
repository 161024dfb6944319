/*
 * Preloads the full province, city and district data once and stores it in a process-wide field on
 * QdbApplicationLike, where other screens can read it. The subscription is dropped when the
 * activity is destroyed.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.AddressModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressSelectBean
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.MLog
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.schedulers.Schedulers

/**
 * 首页 activity 的 presenter
 */
class MainPresenter : BasePresenter<MainActivity, MainModel>() {

    /**
     * 进入首页时预先加载全部省市区数据，缓存在 QdbApplicationLike.mAddressSelectBean（与地址编辑页共用）
     */
    fun getAreaAllData() {
        // A non-null value means an earlier load succeeded. After a failure the field stays null,
        // so the next call retries.
        if (QdbApplicationLike.mAddressSelectBean != null) {
            return
        }
        // The map step sits before NetTransformer's switch to the main thread, so parsing runs on
        // the io thread. A data value that is not a String fails the cast and goes to onError.
        model.getAllAreaData()
                .subscribeOn(Schedulers.io())
                .map { json -> AddressModel.parseAreaJson(GsonUtil.toJsonBaseBean(json).data as String) }
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<AddressSelectBean>() {
                    override fun call(result: AddressSelectBean) {
                        QdbApplicationLike.mAddressSelectBean = result
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d("省市区数据加载失败")
                    }
                })
    }
}
