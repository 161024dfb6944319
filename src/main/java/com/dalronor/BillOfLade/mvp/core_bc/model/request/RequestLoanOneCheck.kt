/*
 * Flat holder of nullable strings for a loan check, all starting as null and set directly by
 * callers.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.request

class RequestLoanOneCheck {
    var entryNo: String? = null
    var customertype: String? = null
    var brandid: String? = null
    var carstatus: String? = null
    var putoutcooperationmode: String? = null
    var carguideprice: String? = null
    var journey: String? = null
    var vehicleprice: String? = null
    var helpcreditcompany: String? = null
    var typeid: String? = null
    var invoicedate: String? = null
    var term: String? = null
    var isimportcar: String? = null
    var checkcarframe: String? = null
    var versionid: String? = null
    var serialno: String? = null
    var productid: String? = null
    var caryear: String? = null
    var hangUpFlag: String? = null
    var valuationPrice: String? = null
    var vehicleinvoicevalue: String? = null
    /**
     * This is a separate property from vehicleprice, because Kotlin names are case-sensitive, so
     * each value is stored and set on its own.
     */
    var vehiclePrice:String? = null


}
