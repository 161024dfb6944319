/*
 * Presenter for the electronic-signing screen. It loads the pending contracts for the current
 * store and reports a contract's stage status back to the server. Both methods build a string map
 * of request parameters and hand it to the model. They wrap the returned stream with a progress
 * indicator and a binding that disposes it at activity DESTROY. Results and errors then go to view
 * callbacks.
 */
package com.dalronor.BillOfLade.mvp.ocr.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.BFCElectronicSignActivity
import com.dalronor.BillOfLade.mvp.ocr.model.SignElectronicModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.WaitSignContract
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

class BFCElectronicSignPresenter : BasePresenter<BFCElectronicSignActivity, SignElectronicModel>() {

    /**
     * 更新电子签名的状态 （整个流程结束后更新状态）
     */
    fun updateSignState(waitSignContract: WaitSignContract?) {
        // When waitSignContract is null, both keys are still put into the map, with null values.
        val map = HashMap<String, String?>()
        map["status"] = waitSignContract?.stageStatus
        map["contractNo"] = waitSignContract?.serialno

        // No DataTransformer is applied here: RxSubscribe passes a BaseBean with a failing code to
        // onError, so only a successful update reaches call.
        model.updateContractSignState(map)
                .compose(ProgressTransformer<BaseBean<String>>(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    // The response body is not read, so any emission counts as a completed update.
                    override fun call(result: BaseBean<String>) {
                        view.updateSignResultSuccess()
                    }

                    // The base handling runs first; the user then sees the message that
                    // ExceptionHandle derives from the throwable.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 请求网络获取待签合同列表
     */
    fun getContractList() {
        // The value is read through the Preference delegate under "store_code_key"; when nothing
        // is stored, the request sends storeid "-1".
        val storeId: String by Preference("store_code_key", "-1")
        val map = HashMap<String, String>()
        map["storeid"] = storeId

        // Unlike updateSignState, this chain applies DataTransformer, so the subscriber receives
        // the contract list itself rather than a wrapper.
        model.queryWaitSignContract(map)
                .compose(ProgressTransformer(view))
                .compose(DataTransformer<ArrayList<WaitSignContract>>())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<ArrayList<WaitSignContract>>() {
                    // The list is handed to the view as-is, including when it is empty.
                    override fun call(result: ArrayList<WaitSignContract>) {
                        view.updateUI(result)
                    }

                    // Failures go to getSignContractFailed rather than a toast.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.getSignContractFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

}
