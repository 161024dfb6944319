/*
 * One car model from the detail, keyword and VIN queries. Every field, prices, years and dates
 * included, is a nullable String, so numeric use needs parsing first.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import java.io.Serializable

data class CarDetail(
    var brandid: String?,
    var carbrand: String?,
    var seriesid: String?,
    var carseries: String?,
    var typeid: String?,
    var cartype:String?,
    var mfrname:String?,
    var yeargroup:String?,
    var monthgroup:String?,
    var carguideprice:String?,
    var buyyears:String?,
    var emission:String?,
    var exhaust:String?,
    var enginenumber:String?,
    var productionyear:String?,
    var carinputdate:String?,
    var cataloguenumber:String?,
    var fullName:String?
):Serializable
