package com.dalronor.BillOfLade.bean.create_company

import com.dalronor.BillOfLade.bean.compact.CompactBean
import java.io.Serializable

/**
 * 企业贷款申请（企业侧的 CreateAppBean），经 Intent 以 company_apply_bean_key 传递
 */
class CompanyApplyBean : Serializable {
    var serialno: String? = null
    var applyId: String? = null
    var auditno: String? = null
    var customername: String? = null
    var customertype: String = ""
    var certid: String? = null
    var businesscategory: String? = null
    var businesstype: String? = null
    var typeId: String? = null
    var typename: String? = null
    var isRequired: String? = null
    var inputuserid: String? = null
    var manageuserid: String? = null
    var managername: String? = null
    var salesManNo: String? = null
    var salesManName: String? = null
    var putoutcooperationmode: String? = null
    var helpcreditcompany: String? = null
    var compactBean: CompactBean? = null

    //是否挂靠公司
    @get:JvmName("getIsAnchored")
    var isAnchored: String = ""

    fun isAnchored(): String = isAnchored
}
