/*
 * Loads the financial managers for the store code saved in preferences and passes them to
 * ShowQRCodeActivity. The code goes into the request map under "sno". The model's stream then runs
 * through the data, net and progress transformers in that order and is bound to the activity
 * lifecycle. Results go to queryFinancialManagerSuccess, and errors are shown as a toast.
 */
package com.dalronor.BillOfLade.mvp.user.presenter

import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.user.ui.activity.ShowQRCodeActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

class ShowQRCodePresenter : BasePresenter<ShowQRCodeActivity, CreateContractModel>() {

    fun queryFinancialManager() {
        val storeCode by Preference("store_code_key", "")
        val bodyMap = HashMap<String, String?>()
        bodyMap["sno"] = storeCode

        model.queryAllFinancialManager(bodyMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent<List<FinancialManagerBean>>(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<FinancialManagerBean>>() {
                    override fun call(result: List<FinancialManagerBean>) {
                        view.queryFinancialManagerSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // The base error handling runs first, then ExceptionHandle builds the
                        // toast text from the same throwable.
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
