/*
 * Groups the attachment and signing-feedback requests: old phase numbers, sign feedback,
 * uploaded-file counts, required-document checks, contract submissions, and upload, rename, delete
 * and sample lookup of attachment images. Most methods post through RxUtils.postRequest with an
 * endpoint and a Gson Type. uploadImageAttach goes through RxUtils.request instead, with an
 * explicit POST and OkGo HttpParams. Calls that return only a status use RxUtils.STRING_TYPE, and
 * the rest build a TypeToken so the reply parses into concrete beans. No state is shared between
 * methods.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.SignFeedBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

class ImageAttachModel{
    // 查询历史期号
    fun queryOldPhaseNo( param: Map<String, Any?> ): Observable<BaseBean<CompactBean>>{
        val type: Type =object : TypeToken<BaseBean<CompactBean>>(){}.type
        return RxUtils.postRequest( UrlContent.QUERY_OLD_PHASE_NO,type,param)
    }
    // 提交签合同回传
    fun submitSignFeed( param:SignFeedBean? ):Observable<BaseBean<SignFeedBean>>{
        val type: Type = object : TypeToken<BaseBean<SignFeedBean>>(){}.type
        return RxUtils.postRequest(UrlContent.SUBMIT_SIGN_FEED,type,param)
    }
    // 获取签合同回传
    fun querySignFeed(param: Map<String, Any?>): Observable<BaseBean<SignFeedBean>>{
        val type: Type = object : TypeToken<BaseBean<SignFeedBean>>(){}.type
        return RxUtils.postRequest( UrlContent.QUERY_SIGN_FEED,type,param)
    }
    // 查询已上传的文件信息
    fun queryExistImageCount( param:Map<String, Any?> ): Observable<BaseBean<List<ImageAttachTypeBean>>>{
        val type: Type = object : TypeToken<BaseBean<List<ImageAttachTypeBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_IMAGE_ATTACH_TYPE_LIST, type, param)
    }
    // 提交合同到回传人
    fun submitCompactForReturnPerson( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest(UrlContent.FLOW_RETURN_SUBMIT, RxUtils.STRING_TYPE, param )
    }
    // 提交资料校验
    fun docAttachMustUploadCheck( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest( UrlContent.SUBMIT_DOC_ATTACHMENT_CHECK,RxUtils.STRING_TYPE,param )
    }
    // 提交补充合同
    fun submitCompleteContract( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest(UrlContent.CONTRACT_SUBMIT_CHECK,RxUtils.STRING_TYPE,param)
    }
    // 上传附件
    fun uploadImageAttach( params: HttpParams ): Observable<BaseBean<List<ImageAttachV3Bean>>>{
        val type: Type =object : TypeToken<BaseBean<List<ImageAttachV3Bean>>>() {}.type
        // Uses the generic RxUtils.request with HttpMethod.POST because the body is OkGo
        // HttpParams, not the map or bean that the postRequest calls in this class take.
        return RxUtils.request( HttpMethod.POST, UrlContent.UPLOAD_APPLY_FILE,type,params )
    }
    // 删除图片
    fun deleteImage( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest(UrlContent.DELETE_IMAGE_ATTACH, RxUtils.STRING_TYPE, param )
    }
    // 编辑附件名称
    fun editImageName( param:Map<String, Any?> ):Observable<BaseBean<String>>{
        return RxUtils.postRequest(UrlContent.UPDATE_IMAGE_ATTACH, RxUtils.STRING_TYPE, param )
    }
    // 查询模板图片
    fun attachSimpleImage( param:Map<String, Any?> ):Observable<BaseBean<List<ImageAttachV3Bean>>>{
        // MutableList and List both map to java.util.List for Gson, so the parsed reply fits the
        // declared List return type.
        val type: Type =object : TypeToken<BaseBean<MutableList<ImageAttachV3Bean>>>() {}.type
        return RxUtils.postRequest(UrlContent.ATTACH_SAMPLE_IMAGE, type, param)
    }

}
