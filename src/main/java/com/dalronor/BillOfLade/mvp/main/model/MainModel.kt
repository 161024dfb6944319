package com.dalronor.BillOfLade.mvp.main.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactPagingBean
import com.dalronor.BillOfLade.bean.compact.SignFeedBean
import com.dalronor.BillOfLade.bean.create_apply.PreliminaryListBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestList
import com.dalronor.BillOfLade.mvp.main.model.bean.BannerBean
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * 首页、合同列表、初审列表、签批意见与省市区数据
 */
class MainModel {
    // 合同列表（分页、按状态筛选）
    fun getContractListData(requestBody: RequestList): Observable<BaseBean<CompactPagingBean>> {
        val type: Type = object : TypeToken<BaseBean<CompactPagingBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_CONTRACT_LIST, type, requestBody)
    }

    // 初审记录分页，地址与表单参数由调用方给出
    fun getPreliminaryListData(url: String, params: HttpParams): Observable<BaseBean<PreliminaryListBean>> {
        val type: Type = object : TypeToken<BaseBean<PreliminaryListBean>>() {}.type
        return RxUtils.request(HttpMethod.POST, url, type, params)
    }

    // 删除（作废）合同
    fun deleteContractById(param: HashMap<String?, String?>): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.CONTRACT_CANCEL, RxUtils.STRING_TYPE, param)
    }

    // 全部省市区：返回原始响应，由调用方经 GsonUtil.toJsonBaseBean 解析
    fun getAllAreaData(): Observable<String> {
        return RxUtils.request(HttpMethod.POST, UrlContent.QUERY_ALL_AREA, String::class.java)
    }

    // 签批意见
    fun querySignFeed(param: HashMap<String?, String?>): Observable<BaseBean<SignFeedBean>> {
        val type: Type = object : TypeToken<BaseBean<SignFeedBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_SIGN_FEED, type, param)
    }

    // 首页轮播图
    fun getBannerList(): Observable<BaseBean<ArrayList<BannerBean>>> {
        val type: Type = object : TypeToken<BaseBean<ArrayList<BannerBean>>>() {}.type
        return RxUtils.request(HttpMethod.POST, UrlContent.HOME_BANNER, type)
    }

    // 热门推荐产品
    fun getHotProductList(): Observable<BaseBean<ArrayList<ProductChildBean>>> {
        val type: Type = object : TypeToken<BaseBean<ArrayList<ProductChildBean>>>() {}.type
        return RxUtils.request(HttpMethod.POST, UrlContent.PRODUCT_HOT_LIST, type)
    }

    // 未读消息个数
    fun getUnreadMsgCount(param: Map<String, Any?>): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.GET_UNREAD_MSG_COUNT, RxUtils.STRING_TYPE, param)
    }

    // 上传手机通讯录（每条 name、phone）
    fun savePhoneContacts(contacts: List<HashMap<String, String>>): Observable<BaseBean<String>> {
        return RxUtils.postRequest(UrlContent.SAVE_PHONE_CONTACTS, RxUtils.STRING_TYPE, contacts)
    }
}
