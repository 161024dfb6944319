package com.dalronor.BillOfLade.mvp.core_bc.model.request

/**
 * 保证人身份证图片信息保存请求
 */
class RequestIdCardImage {
    var applyId: String? = null
    var cid: String? = null
    var cname: String? = null
    var customerid: String? = null
    var inputuser: String? = null
    var updateuser: String? = null
    var must: String? = null
    var imgName: String? = null
    var type: String? = null
    var url: String? = null
    var fileSize: String? = null
}
