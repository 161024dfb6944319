/*
 * Sends the requests for a company main applicant as RxJava Observables: generating a contract
 * number, loading the company with its contacts, and saving or updating them. Each call goes
 * through RxUtils.postRequest with its own UrlContent endpoint.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

/**
 * @describe 客户企业信息录入model
 */
class CreateCpContractModel {

    /**
     * 生成一个合同单号
     *
     * @param param 请求参数
     */
    fun generateCpContractId(param: String): Observable<BaseBean<String>> {
        // The contract number comes back as the String payload of the SAVE_APPLY_INFO request.
        return RxUtils.postRequest(UrlContent.SAVE_APPLY_INFO,
                RxUtils.STRING_TYPE,
                param)
    }

    /**
     * 查询企业及其联系人的详细信息
     * @param param 请求参数
     */
    fun queryCpMainApplicant(param: Map<String, Any?>): Observable<BaseBean<MainApplicantBean>> {
        // A TypeToken keeps the generic BaseBean<MainApplicantBean> type at runtime for parsing.
        val type = object : TypeToken<BaseBean<MainApplicantBean>>() {

        }.type
        return RxUtils.postRequest(UrlContent.QUERY_CP_MAIN_APPLICANT, type, param)
    }

    /**
     * 保存或修改企业及其联系的信息
     *
     * @param param 请求参数
     */
    fun saveOrUpdateCpData(param: String): Observable<BaseBean<String>> {
        // Saving and updating share one endpoint, and the body is passed as a single String.
        return RxUtils.postRequest(UrlContent.SAVE_CP_MAIN_APPLICANT,
                RxUtils.STRING_TYPE,
                param)
    }
}
