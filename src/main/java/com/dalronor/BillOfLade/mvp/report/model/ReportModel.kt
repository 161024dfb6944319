/*
 * Wraps the POST requests used by the report screens. Each method builds a Gson TypeToken for its
 * exact generic response type and passes it, together with a URL and the caller's parameters, to
 * RxUtils.postRequest. The resulting Observable goes back to the caller unchanged.
 * getUserPerformance and getDrmDetail use fixed UrlContent endpoints, while the three list methods
 * take their URL from the caller.
 */
package com.dalronor.BillOfLade.mvp.report.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceBean
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmBean
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmDetailBean
import com.dalronor.BillOfLade.mvp.report.model.bean.SpBean
import com.dalronor.BillOfLade.mvp.user.model.bean.PersonPerformanceBean
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class ReportModel {

    fun getUserPerformance(params: Map<String, Any?>): Observable<BaseBean<PersonPerformanceBean>> {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseBean<PersonPerformanceBean>, which a plain class literal would lose to erasure, so
        // the response can be parsed into the nested bean.
        val type = object : TypeToken<BaseBean<PersonPerformanceBean>>() {

        }.type
        val url = UrlContent.GET_USER_BUSINESS
        return RxUtils.postRequest(url, type, params)
    }


    /**
     * The caller supplies the URL, so the same List<DrmBean> parsing can be reused for any
     * endpoint that returns that shape.
     */
    fun getDrmList(url:String, params: Map<String, Any?>): Observable<BaseBean<List<DrmBean>>> {
        val type = object : TypeToken<BaseBean<List<DrmBean>>>() {

        }.type
        return RxUtils.postRequest(url, type, params)
    }

    fun getDrmDetail(params: Map<String, Any?>): Observable<BaseBean<DrmDetailBean>> {
        val type = object : TypeToken<BaseBean<DrmDetailBean>>() {

        }.type
        // The detail request always goes to UrlContent.ROLE_TYPE_DRM. Only the params map changes
        // between calls.
        val url = UrlContent.ROLE_TYPE_DRM
        return RxUtils.postRequest(url, type, params)
    }


    fun getSpList(url:String, params: Map<String, Any?>): Observable<BaseBean<List<SpBean>>> {
        val type = object : TypeToken<BaseBean<List<SpBean>>>() {

        }.type
        return RxUtils.postRequest(url, type, params)
    }

    /**
     * Works like getSpList and getDrmList. Only the element type in the TypeToken changes, so a
     * response whose shape does not match will not parse into ProvinceBean.
     */
    fun getProvinceList(url:String, params: Map<String, Any?>): Observable<BaseBean<List<ProvinceBean>>>{
        val type = object : TypeToken<BaseBean<List<ProvinceBean>>>() {

        }.type
        return RxUtils.postRequest(url, type, params)
    }
}
