/*
 * Wraps each guarantor request as an RxJava Observable from RxUtils.postRequest, given a
 * UrlContent endpoint, a response Type and the request parameters. The list and detail queries
 * build a Gson TypeToken so the reply parses into a BaseBean holding a GuarantorBean list or a
 * MainApplicantBean. The delete, completeness check and save calls pass RxUtils.STRING_TYPE to
 * match their BaseBean<String> results. The class keeps no fields, so its methods share no state
 * and need no call order.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class CompanyGuarantorModel {

    /**
     * 查询企业担保人列表
     *
     * @param param 请求参数
     */
    fun queryCpGuarantorList(param: Map<String, Any?>): Observable<BaseBean<ArrayList<GuarantorBean>>> {
        // The anonymous TypeToken subclass keeps the full nested generic type, which erasure would
        // drop from a plain class literal, so Gson can build the ArrayList of GuarantorBean.
        val type = object : TypeToken<BaseBean<ArrayList<GuarantorBean>>>() {

        }.type
        return RxUtils.postRequest(UrlContent.QUERY_CP_GUARANTOR_LIST, type, param)
    }

    /**
     * 查询企业担保人详情
     *
     * @param param 请求参数
     */
    fun queryCompanyGuarantorDetail(param: Map<String, Any?>): Observable<BaseBean<MainApplicantBean>> {
        val type = object : TypeToken<BaseBean<MainApplicantBean>>() {

        }.type
        // This has the same result type as the personal detail query; only the endpoint differs.
        return RxUtils.postRequest(UrlContent.QUERY_CP_GUARANTOR_DETAIL, type, param)
    }

    /**
     * 查询个人担保人详情
     *
     * @param param 请求参数
     */
    fun queryPersonalGuarantorDetail(param: Map<String, Any?>): Observable<BaseBean<MainApplicantBean>> {
        val type = object : TypeToken<BaseBean<MainApplicantBean>>() {

        }.type
        return RxUtils.postRequest(UrlContent.QUERY_PERSONAL_GUARANTOR_DETAIL, type, param)
    }

    /**
     * 删除担保人
     *
     * @param param 请求参数
     */
    fun deleteGuarantor(param: Map<String, Any?>): Observable<BaseBean<String>> {

        // No TypeToken is built here because the reply is typed as a plain String payload.
        return RxUtils.postRequest(UrlContent.DELETE_CP_GUARANTOR,
                RxUtils.STRING_TYPE,
                param)
    }

    /**
     * 检查担保人信息完整性
     *
     * @param param 请求参数
     */
    fun checkGuarantorIsComplete(param: Map<String, Any?>): Observable<BaseBean<String>> {
        // The server's verdict on completeness arrives as a BaseBean<String>; this method does not
        // read it.
        return RxUtils.postRequest(UrlContent.CHECK_CP_GUARANTOR_INFO_COMPLETE,
                RxUtils.STRING_TYPE,
                param)
    }

    /**
     * 保存企业担保人的详细信息
     */
    fun saveCompanyGuarantorDetail(param: String): Observable<BaseBean<String>> {
        // Unlike the query methods, the body comes in as one String rather than a parameter map.
        return RxUtils.postRequest(UrlContent.SAVE_CP_GUARANTOR_DETAIL,
                RxUtils.STRING_TYPE,
                param)
    }

    /**
     * 保存个人担保人的详细信息
     */
    fun savePersonalGuarantorDetail(param: String): Observable<BaseBean<String>> {
        // This mirrors the company save and differs only in its endpoint.
        return RxUtils.postRequest(UrlContent.SAVE_PERSONAL_GUARANTOR_DETAIL,
                RxUtils.STRING_TYPE,
                param)
    }
}
