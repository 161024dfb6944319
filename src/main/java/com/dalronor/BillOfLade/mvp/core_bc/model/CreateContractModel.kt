/*
 * Wraps the contract-creation requests: partnership modes, product categories, model names,
 * financial managers and contract-number generation. Each method pairs one UrlContent endpoint
 * with a Gson Type for the expected BaseBean payload and passes both, with the caller's
 * parameters, to RxUtils.postRequest, returning that Observable as is. The class keeps no state,
 * so its methods do not depend on each other or on call order.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

class CreateContractModel{
    // 查询合作模式
    fun queryTeamworkMode(mapParams: Map<String, Any?>): Observable<BaseBean<List<TeamworkBean>>> {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so the reply parses into TeamworkBean items rather than untyped maps.
        val type: Type = object : TypeToken<BaseBean<List<TeamworkBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_TEAMWORK_MODE, type, mapParams)
    }
    // 获取所有商品大类
    fun queryProductAllType( param:Map<String, Any?> ): Observable<BaseBean<List<ProductSuperBean>>>{
        val type: Type = object : TypeToken<BaseBean<List<ProductSuperBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.PRODUCT_SUPER_TYPE, type, param)
    }
    // 输入商品名查询型号名
    fun searchProductName( param: Map<String, Any?> ): Observable<BaseBean<List<ProductChildBean>>> {
        val type: Type = object : TypeToken<BaseBean<List<ProductChildBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.PRODUCT_SMALL_TYPE, type, param)
    }
    // 生成合同编号
    fun generatedCompactId( param: CreateAppBean ): Observable<BaseBean<CreateAppBean>> {
        // The request body is a whole CreateAppBean rather than a map, and the reply carries the
        // same bean type back.
        val type: Type = object : TypeToken<BaseBean<CreateAppBean>>() {}.type
        return RxUtils.postRequest(UrlContent.ADD_NEW_APPLY, type, param)
    }
    // 获取所有金融经理
    fun queryAllFinancialManager( param: Map<String, Any?> ):Observable<BaseBean<List<FinancialManagerBean>>>{
        val type: Type = object : TypeToken<BaseBean<List<FinancialManagerBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_SALESMAN, type, param)
    }
}
