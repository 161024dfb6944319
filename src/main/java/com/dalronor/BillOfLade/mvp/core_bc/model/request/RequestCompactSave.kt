/*
 * Mutable holder of nullable fields covering vehicle, product, channel and fee choices. Every
 * property starts as null and callers set them one by one. Fee entries are held as a list of
 * ProductTermLibraryBean, and term details as a TermBean.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.request

import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TermBean

class RequestCompactSave {
    var brandid: String? = null //汽车品牌id
    var carstatus: String? = null //车辆状态
    var caryear: String? = null//车龄  单位？
    var checkcarframe: String? = null //检查车架号
    /**
     * Null and an empty list are both accepted, and nothing in this class checks the entries.
     */
    var feeList: List<ProductTermLibraryBean>? = null //	费用列表
    var finalProportion: String? = null
    var helpcreditcompany: String? = null //	合作渠道id
    var isCarFee: String? = null
    var journey: String? = null //	车辆行驶里程数  单位？
    var maketype: String? = null
    var paymentrate: String? = null
    var periods: String? = null //	还款期限
    var productid: String? = null // 产品id
    var putoutcooperationmode: String? = null // 合作方式id（赊销）等
    var rateType: String? = null
    var serialno: String? = null
    var seriesid: String? = null // 车系id
    /**
     * This is a separate value from periods above, and the class does not keep the two in step.
     */
    var term: String? = null // 期限
    var termDto: TermBean? = null
    var typeid: String? = null // 车型id
    var vehicleprice: String? = null // 车辆价格
    var versionid: String? = null // 车型 版本id？
    var assessprice: String? = null // 车辆评估价格
    var vehicleinvoicevalue: String? = null // 车辆开票价格


}
