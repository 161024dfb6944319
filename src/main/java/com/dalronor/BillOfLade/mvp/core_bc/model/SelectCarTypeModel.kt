/*
 * Builds the requests for picking a car model: brands, series for a brand, detailed models for a
 * brand and series, a paged keyword search, and a search by VIN. Each method fills a new HashMap
 * with the keys its endpoint expects. It passes that map, with a Gson type for the
 * BaseBean-wrapped list, to RxUtils.postRequest and returns that Observable as is. The only shared
 * state is one type token set at construction, so the methods can be called in any order.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarSeries
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class SelectCarTypeModel {

    /**
     * An anonymous TypeToken subclass keeps the full generic type at runtime. It is built once and
     * shared by the three CarDetail queries.
     */
    private val mCarDetailType = object : TypeToken<BaseBean<List<CarDetail>>>() {}.type

    fun getCarBrandList(): Observable<BaseBean<List<CarBrand>>> {
        val dataMap = HashMap<String, Any>()
        dataMap["carbrand"] = ""
        val type = object : TypeToken<BaseBean<List<CarBrand>>>() {}.type

        return RxUtils.postRequest(UrlContent.GET_CAR_BRAND, type, dataMap)
    }

    fun getCarSeriesList(brandCode: String): Observable<BaseBean<List<CarSeries>>> {
        val type = object : TypeToken<BaseBean<List<CarSeries>>>() {}.type

        val dataMap = HashMap<String, Any>()
        dataMap["brandid"] = brandCode
        return RxUtils.postRequest(UrlContent.GET_CAR_SERIES, type, dataMap)
    }

    fun getCarDescriptionList(brandCode: String, seriesCode: String): Observable<BaseBean<List<CarDetail>>> {

        val dataMap = HashMap<String, Any>()
        dataMap["brandid"] = brandCode
        dataMap["seriesid"] = seriesCode

        return RxUtils.postRequest(UrlContent.GET_CAR_DESCRIPTION, mCarDetailType, dataMap)
    }

    /**
     * The paging values are passed through unchecked, with no range check here.
     */
    fun queryCarModelByKeyword(keyBoard: String, currentPage: Int, pageSize: Int): Observable<BaseBean<List<CarDetail>>> {
        val dataMap = HashMap<String, Any>()
        dataMap["param"] = keyBoard
        dataMap["currentPage"] = currentPage
        dataMap["pageSize"] = pageSize

        return RxUtils.postRequest(UrlContent.GET_CAR_MODELS, mCarDetailType, dataMap)
    }

    /**
     * 根据车架VIN查询车型
     * @param vin String
     * @return Observable<BaseBean<List<CarDetail>>>
     */
    fun queryCarModelByVin(vin: String): Observable<BaseBean<List<CarDetail>>> {
        val dataMap = HashMap<String, Any>()
        dataMap["vin"] = vin

        return RxUtils.postRequest(UrlContent.GET_MODEL_BY_CAR_FRAME, mCarDetailType, dataMap)
    }
}
