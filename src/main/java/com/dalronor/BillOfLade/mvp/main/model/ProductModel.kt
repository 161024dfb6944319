package com.dalronor.BillOfLade.mvp.main.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductImage
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * 产品大类、大类下的产品、产品图片
 */
class ProductModel {
    // 所有产品大类
    fun getAllProductList(): Observable<BaseBean<List<ProductSuperBean>>> {
        val type: Type = object : TypeToken<BaseBean<List<ProductSuperBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.PRODUCT_ALL_LIST, type, HashMap<String, String>())
    }

    // 大类下的产品（productLargeId）
    fun getProductListById(param: HashMap<String, String?>): Observable<BaseBean<List<ProductChildBean>>> {
        val type: Type = object : TypeToken<BaseBean<List<ProductChildBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.PRODUCT_LIST_BY_ID, type, param)
    }

    // 产品图片（productId、imgType）
    fun getProductImageListByType(param: HashMap<String, String?>): Observable<BaseBean<List<ProductImage>>> {
        val type: Type = object : TypeToken<BaseBean<List<ProductImage>>>() {}.type
        return RxUtils.postRequest(UrlContent.PRODUCT_IMAGE_LIST_BY_TYPE, type, param)
    }
}
