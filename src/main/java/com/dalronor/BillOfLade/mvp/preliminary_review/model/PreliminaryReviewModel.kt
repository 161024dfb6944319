/*
 * Wraps each preliminary-review network call in an RxJava Observable. Each method does two things:
 * it picks a response type, either a Gson TypeToken for BaseBean<T> or the shared
 * RxUtils.STRING_TYPE, and then passes the endpoint, that type and the payload to RxUtils. POST
 * bodies are beans or maps, while the image upload and the result query use HttpParams. The class
 * holds no state, so its methods can be called in any order.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.ImageUrlBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.VerificationCodeBean
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import java.io.File
import java.util.HashMap

class PreliminaryReviewModel {

    /**
     * The File goes into HttpParams under the key "file", so it is sent as a form file part rather
     * than inside a bean body.
     */
    fun uploadIdCardImage(file: File): Observable<BaseBean<ImageUrlBean>> {
        val params = HttpParams()
        params.put("file", file)
        // 身份证照片上传返回类型
        val type = object : TypeToken<BaseBean<ImageUrlBean>>() {}.type
        return RxUtils.request(HttpMethod.POST, UrlContent.UPLOAD_ID_CARD_IMAGE, type, params)
    }

    /**
     * The response data is parsed with the shared STRING_TYPE, so the caller gets the data field
     * as a plain String.
     */
    fun submitUserData(param: UserIdCardBean): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.SAVE_USER_ID_CARD_INFO, RxUtils.STRING_TYPE, param)
    }

    /**
     * The map is forwarded as the request body unchanged, and its values may be null.
     */
    fun sendMessage(phone: Map<String, Any?>): Observable<BaseBean<VerificationCodeBean>> {
        // 发送短信验证码返回类型
        val type = object : TypeToken<BaseBean<VerificationCodeBean>>() {}.type
        return RxUtils.postRequest(UrlContent.SEND_MSG_YZ, type, phone)
    }

    fun submitPreliminary(param: UserPreliminaryData): Observable<BaseBean<PreliminaryResultBean>> {
        // 提交用户初审返回类型
        val type = object : TypeToken<BaseBean<PreliminaryResultBean>>() {}.type
        return RxUtils.postRequest(UrlContent.PRELIMINARY_SAVE_APPLY_ID, type, param)
    }

    /**
     * The URL comes from the caller, so one parser serves any endpoint that returns
     * PreliminaryResultBean. A null auditNo is still put into the params.
     */
    fun requestPreliminaryResult(auditNo: String?, url: String): Observable<BaseBean<PreliminaryResultBean>> {
        val params = HttpParams()
        params.put("auditNo", auditNo)
        // 获取用户初审结果返回类型
        val type = object : TypeToken<BaseBean<PreliminaryResultBean>>() {}.type
        return RxUtils.request(HttpMethod.GET, url, type, params)
    }

    /**
     * Sends the same bean and response type as submitPreliminary, but to the ADD_AUDIT_APPLY
     * endpoint.
     */
    fun submitCpPreliminary(param: UserPreliminaryData): Observable<BaseBean<PreliminaryResultBean>> {
        // CP提交查档申请返回类型
        val type = object : TypeToken<BaseBean<PreliminaryResultBean>>() {}.type
        return RxUtils.postRequest(UrlContent.ADD_AUDIT_APPLY, type, param)
    }
    
}
