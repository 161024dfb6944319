/*
 * Sends the remote address requests and parses nested province, city and area JSON text into three
 * index-aligned lists. The parser makes three passes: one reads the provinces, one reads each
 * province's cities and their areas, and one copies them into per-level lists. Cities with no
 * areas get a placeholder area. Both request methods pass a URL, a response type and a body to
 * RxUtils.postRequest and return its Observable.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressSelectBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceCityAreaBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceCityBean
import com.dalronor.BillOfLade.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class AddressModel {

    companion object {

        /**
         * A missing key or malformed nested text makes org.json throw JSONException, so the whole
         * parse fails and no partial AddressSelectBean is returned.
         */
        @Throws(JSONException::class)
        fun parseAreaJson(jsonContent: String): AddressSelectBean {

            val addressSelectBean = AddressSelectBean()

            val provinceBeanList = ArrayList<ProvinceBean>()
            val options2Items = ArrayList<ArrayList<ProvinceCityBean>>()
            val options3Items = ArrayList<ArrayList<ArrayList<ProvinceCityAreaBean>>>()

            var jsonArray = JSONArray(jsonContent)
            var data_length = jsonArray.length()
            for (i in 0 until data_length) {
                val eachInfo = ProvinceBean()
                val provinceJsonObject = jsonArray.getJSONObject(i)
                eachInfo.provinceCode = provinceJsonObject.getString("provinceCode")
                eachInfo.provinceName = provinceJsonObject.getString("provinceName")
                // The city data is kept as raw JSON text here and is parsed only in the second
                // pass.
                eachInfo.cityMapList = provinceJsonObject.getString("cityMapList")
                //添加省份
                provinceBeanList.add(eachInfo)
            }

            //解析市级
            provinceBeanList.forEach {
                val cityBeanList = ArrayList<ProvinceCityBean>()
                val cityMapList = it.cityMapList
                val cityJsonObject = JSONObject(cityMapList)
                // The city array sits in an object keyed by the province's own code, so a
                // cityMapList whose key differs from provinceCode throws.
                val cityListStr = cityJsonObject.getString(it.provinceCode)
                val cityListJsonArray = JSONArray(cityListStr)

                val data_length0 = cityListJsonArray.length()
                for (i0 in 0 until data_length0) {
                    val eachCity = ProvinceCityBean()
                    val eachCityJsonObject = cityListJsonArray.getJSONObject(i0)
                    eachCity.cityCode = eachCityJsonObject.getString("cityCode")
                    eachCity.cityName = eachCityJsonObject.getString("cityName")
                    eachCity.districtMap = eachCityJsonObject.getString("districtMap")
                    // 解析县级
                    val cityAreaList = ArrayList<ProvinceCityAreaBean>()
                    val provinceCityAreaListStr = eachCity.districtMap
                    val areaJsonObject = JSONObject(provinceCityAreaListStr)
                    // Areas are keyed the same way, by the city's code inside districtMap.
                    val areaListStr = areaJsonObject.getString(eachCity.cityCode)
                    val areaListJsonArray = JSONArray(areaListStr)
                    val data_length1 = areaListJsonArray.length()
                    for (i1 in 0 until data_length1) {
                        // 每个县级
                        val eachAreaStr = areaListJsonArray.getString(i1)
                        // Each area element is read back as text and mapped by Gson. cityAreaBeans
                        // is set only inside this loop, so a city with no areas keeps that field's
                        // default value.
                        val eachArea = GsonUtil.fromJson(eachAreaStr, ProvinceCityAreaBean::class.java)
                        cityAreaList.add(eachArea)
                        //添加县级街道
                        eachCity.cityAreaBeans = cityAreaList
                    }
                    //添加城市
                    cityBeanList.add(eachCity)
                }
                //添加省份下的城市
                it.cityBeans = cityBeanList
            }

            // 二元数组
            for (i in provinceBeanList.indices) {//遍历省份
                val CityList = ArrayList<ProvinceCityBean>()//该省的城市列表（第二级）
                val Province_AreaList = ArrayList<ArrayList<ProvinceCityAreaBean>>()//该省的所有地区列表（第三极）
                for (c in 0 until provinceBeanList[i].cityBeans.size) {//遍历该省份的所有城市
                    val City = provinceBeanList[i].cityBeans[c]//该城市对象
                    CityList.add(City)//添加城市
                    val City_AreaList = ArrayList<ProvinceCityAreaBean>()//该城市的所有地区列表
                    // Checks for both a null list and an empty one, because a city whose area loop
                    // never ran keeps its field's default.
                    if (provinceBeanList[i].cityBeans[c].cityAreaBeans == null || provinceBeanList[i].cityBeans[c].cityAreaBeans.size == 0) {
                        //添加县级街道
                        val cityAreaBean = ProvinceCityAreaBean()
                        // A placeholder area with code 0 and an empty name keeps every city's area
                        // list non-empty, so options3Items[i][c] always has an element at index 0.
                        cityAreaBean.areaCode = "0"
                        cityAreaBean.areaName = ""
                        City_AreaList.add(cityAreaBean)
                    } else {
                        City_AreaList.addAll(provinceBeanList[i].cityBeans[c].cityAreaBeans)
                    }
                    //添加城市所有地区的数据
                    Province_AreaList.add(City_AreaList)//添加该省所有地区数据
                }
                // Lists are appended in province order. For example, with two provinces of 3 and 1
                // cities, options2Items has sizes 3 and 1, and options3Items[0] holds 3 area
                // lists.
                options2Items.add(CityList)
                options3Items.add(Province_AreaList)
            }
            addressSelectBean.options1Items = provinceBeanList
            addressSelectBean.options2Items = options2Items
            addressSelectBean.options3Items = options3Items

            return addressSelectBean
        }
    }

    fun saveAddress(addressBean: AddressBean): Observable<BaseBean<String>> {
        // The response data is read as a String through RxUtils.STRING_TYPE.
        return RxUtils.postRequest(UrlContent.SAVE_CUSTOMER_ADDRESS, RxUtils.STRING_TYPE, addressBean)
    }

    fun queryAddressById(param: Map<String, Any?>): Observable<BaseBean<AddressBean>> {
        // The anonymous TypeToken subclass keeps the full generic type BaseBean<AddressBean>,
        // which a plain class literal would lose to erasure, so Gson can build the nested data.
        val type = object : TypeToken<BaseBean<AddressBean>>() {

        }.type
        return RxUtils.postRequest(UrlContent.QUERY_CONTACTS_BY_ID, type, param)
    }
}
