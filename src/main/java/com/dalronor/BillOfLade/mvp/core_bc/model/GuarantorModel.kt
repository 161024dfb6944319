/*
 * Sends guarantor requests: listing, adding, editing and deleting guarantors, reading a
 * guarantor's spouse and submitting ID-card images. Each method hands an endpoint, a Gson Type and
 * the caller's body (a map, a bean or a list) to RxUtils.postRequest and returns its Observable
 * untouched. No state is shared between the methods.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.bean.create_apply.SpouseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestIdCardImage
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

class GuarantorModel{
    // 获取保证人列表
    fun queryGuarantorList( param:Map<String, Any?> ): Observable<BaseBean<ArrayList<GuarantorBean>>> {
        // ArrayList in the token makes Gson build that concrete list class, which matches the
        // declared return type.
        val type: Type = object : TypeToken<BaseBean<ArrayList<GuarantorBean>>>() {}.type
        return RxUtils.postRequest( UrlContent.QUERY_GUARANTOR_LIST, type, param)
    }
    // 新增保证人
    fun addGuarantor( param:GuarantorBean ):Observable<BaseBean<String>>{
        // Write calls here expect only a string payload, so they reuse the shared
        // RxUtils.STRING_TYPE instead of building a token.
        return RxUtils.postRequest( UrlContent.SAVE_GUARANTOR_LIST, RxUtils.STRING_TYPE,param )
    }
    // 修改保证人详细信息
    fun modifyGuarantorDetail(param: MainApplicantBean):Observable<BaseBean<String>>{
        return RxUtils.postRequest( UrlContent.SAVE_GUARANTOR_DETAIL, RxUtils.STRING_TYPE,param )
    }
    fun deleteGuarantor( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest( UrlContent.DELETE_GUARANTOR,RxUtils.STRING_TYPE, param )
    }
    fun queryGuarantorSpouse( param: Map<String, Any?> ): Observable<BaseBean<SpouseBean>> {
        val type: Type = object : TypeToken<BaseBean<SpouseBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_GUARANTOR_SPOUSE, type, param)
    }
    /**
     * Takes a list of RequestIdCardImage entries in one call, where the other methods take a map
     * or a single bean.
     */
    fun submitGuarantorIdCardImage( param:List<RequestIdCardImage> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest(UrlContent.SAVE_GUARANTOR_ID_CARD_IMAGE, RxUtils.STRING_TYPE,param )
    }
}
