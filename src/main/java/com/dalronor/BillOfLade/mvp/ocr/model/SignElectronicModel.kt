/*
 * Provides the two network calls for pending contracts: one queries contracts waiting to be
 * signed, the other updates a contract's sign state. Each posts the caller's map through
 * RxUtils.postRequest and returns an Observable typed by a Gson TypeToken.
 */
package com.dalronor.BillOfLade.mvp.ocr.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.ocr.model.entity.WaitSignContract
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap

class SignElectronicModel {

    /**
     * 查询待签约合同
     */
    fun queryWaitSignContract(params: Map<String, Any?>): Observable<BaseBean<ArrayList<WaitSignContract>>> {
        // The TypeToken keeps the nested ArrayList<WaitSignContract> type, so the list elements
        // parse as WaitSignContract.
        val type = object :
            TypeToken<BaseBean<ArrayList<WaitSignContract>>>() {}.type
        return RxUtils.postRequest(
            UrlContent.WAIT_SIGN_CONTRACT,
            type,
            params
        )
    }


    /**
     * 更新合同签约状态
     */
    fun updateContractSignState(params: Map<String, Any?>): Observable<BaseBean<String>> {
        // The reply's payload is read as a plain String.
        val type = object :
            TypeToken<BaseBean<String>>() {}.type
        return RxUtils.postRequest(
            UrlContent.UPDATE_WAIT_SIGN_CONTRACT,
            type,
            params
        )
    }

}
