/*
 * Exposes the loan-application network calls as RxJava Observables. Each method pairs one
 * UrlContent endpoint with a request body and the response type to parse into. Every method except
 * queryChe300AllCity sends a POST through RxUtils.postRequest, while that one issues a GET with no
 * body. The class holds no fields, so calls share no state and need no fixed order; any sequencing
 * between endpoints is left to the caller that subscribes.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.BankBean
import com.dalronor.BillOfLade.bean.create_apply.CostCalcResultBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStatus
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarVin
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300Car
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300City
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoTempBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestCostBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestLoanOneCheck
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpMethod

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class LoansDataModel {


    /**
     * Sends the whole RequestLoanOneCheck object as the body and expects a string payload, so it
     * reuses RxUtils.STRING_TYPE instead of building a TypeToken.
     */
    fun submitHxRbLoanData(oneCheckParam: RequestLoanOneCheck): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.CHECK_PREPOSE_LOAN_DATA, RxUtils.STRING_TYPE, oneCheckParam)
    }

    fun checkCarInfoChange(tempBean: LoanInfoTempBean): Observable<BaseBean<ArrayList<ProductTermLibraryBean>>> {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseBean<ArrayList<ProductTermLibraryBean>> at runtime, which a plain class literal
        // would lose to erasure. The same pattern recurs in the typed methods below.
        val type = object : TypeToken<BaseBean<ArrayList<ProductTermLibraryBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.CHECK_CAR_INFO_CHANGE, type, tempBean)
    }

    /**
     * Overloaded with the JSONObject version further down, and Kotlin picks by argument type. A
     * LoanInfoBean goes to SAVE_LOAN_INFO, while a JSONObject goes to COST_INFO_SAVE_CHECK, so
     * changing a caller's argument type silently changes the endpoint.
     */
    fun saveLoanInfo(loanBean: LoanInfoBean): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.SAVE_LOAN_INFO, RxUtils.STRING_TYPE, loanBean)
    }

    /**
     * Takes the same RequestLoanOneCheck type as submitHxRbLoanData but posts to the verify
     * endpoint, so the caller alone decides which endpoint a given object reaches.
     */
    fun saveLoanVerify(oneCheck: RequestLoanOneCheck): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.VERIFY_LOAN_ONE_PAGE_DATA, RxUtils.STRING_TYPE, oneCheck)
    }

    fun queryCarStatus(paramMap: Map<String, Any?>): Observable<BaseBean<CarStatus>> {
        val type = object : TypeToken<BaseBean<CarStatus>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_CAR_STATUS, type, paramMap)
    }

    fun queryCarValuation(paramMap: Map<String, Any?>): Observable<BaseBean<List<Che300Car>>> {
        val type = object : TypeToken<BaseBean<List<Che300Car>>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_CAR_VALUATION, type, paramMap)
    }

    fun queryChe300AllCity(): Observable<BaseBean<List<Che300City>>> {
        val type = object : TypeToken<BaseBean<List<Che300City>>>() {}.type
        // The only GET in the class: the city list is requested with no parameters and no body.
        return RxUtils.request(HttpMethod.GET, UrlContent.QUERY_CHE300_CITY_LIST, type)
    }

    fun queryRegisterDateByVin(paramMap: Map<String, Any?>): Observable<BaseBean<CarVin>> {
        val type = object : TypeToken<BaseBean<CarVin>>() {}.type
        return RxUtils.postRequest(UrlContent.CAR_REGISTER_DATE_BY_VIN, type, paramMap)
    }

    /**
     * Builds its own TypeToken for BaseBean<String>, where the other string-returning methods pass
     * RxUtils.STRING_TYPE.
     */
    fun calculateStandardCost(param: Map<String, Any?>): Observable<BaseBean<String>> {
        val type = object : TypeToken<BaseBean<String>>() {}.type
        return RxUtils.postRequest(UrlContent.CALCULATE_COST_STANDARD, type, param)
    }

    fun calculateCostAmount(param: RequestCostBean): Observable<BaseBean<CostCalcResultBean>> {
        val type = object : TypeToken<BaseBean<CostCalcResultBean>>() {}.type
        return RxUtils.postRequest(UrlContent.CALCULATE_COST_AMOUNT, type, param)
    }


    fun queryLoanInfoInfo(param: Map<String, Any?>): Observable<BaseBean<ProductConfigNapeBean>> {
        val type = object : TypeToken<BaseBean<ProductConfigNapeBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_PRODUCT_LOAN_INFO, type, param)
    }

    /**
     * The body is a hand-built org.json JSONObject rather than a bean or map, and it shares the
     * saveLoanInfo name with the LoanInfoBean overload despite hitting a different URL.
     */
    fun saveLoanInfo(param: JSONObject): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.COST_INFO_SAVE_CHECK, RxUtils.STRING_TYPE, param)
    }

    fun submitToDecisionEngine(param: Map<String, Any?>): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.CONTRACT_SUBMIT_CHECK, RxUtils.STRING_TYPE, param)
    }

    fun queryBankList(param: Map<String, Any?>): Observable<BaseBean<List<BankBean>>> {
        val type = object : TypeToken<BaseBean<List<BankBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_BANK_LIST, type, param)
    }

    fun queryLoanAccountNameList(param: Map<String, Any?>): Observable<BaseBean<List<GuarantorBean>>> {
        val type = object : TypeToken<BaseBean<List<GuarantorBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_PERSONAL_GUARANTOR_NAME_LIST, type, param)
    }

    /**
     * Like the JSONObject saveLoanInfo, the body is a raw JSONObject and the response is typed as
     * a string payload.
     */
    fun fourElementsCheck(param: JSONObject): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.FOUR_ELEMENTS_CHECK, RxUtils.STRING_TYPE, param)
    }
}
