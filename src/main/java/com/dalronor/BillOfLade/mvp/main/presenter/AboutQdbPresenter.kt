/*
 * Asks the model for the latest published app info. When the installed version name compares as
 * older than the one returned, it hands the result to the about screen, and failures become a
 * toast. The request runs through the data, network and activity progress transformers, then is
 * bound to the destroy event.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.main.ui.activity.AboutQdbActivity
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.VersionBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.AppInfoUtil

class AboutQdbPresenter:BasePresenter<AboutQdbActivity,UserModel>(){


    fun getServerAndroidVersionName(){
        val epFlowable = model.getNewVersionAppInfo()

        epFlowable.compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<VersionBean>() {
            // Nothing is shown when the versions are equal or the installed one is newer. The
            // server's version name is read from itemNo.
            override fun call(result: VersionBean) {
                // Both version names are split at the dots and each part's leading digits are
                // compared in order.
                val currentVersionName = AppInfoUtil.getAppVersionName(QdbApplicationLike.instance)
                val serverApnVersionName = result.itemNo
                //如果后台的apk版本号大于当前应用的版本
                if (AppInfoUtil.isOlderVersion(currentVersionName, serverApnVersionName)) {
                    view.showIsNewVersion(result)
                }
            }

            // super.onError runs first, then the message built by ExceptionHandle is toasted.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.showToast(ExceptionHandle.handleExceptionMsg(e))
            }
        })
    }
}
