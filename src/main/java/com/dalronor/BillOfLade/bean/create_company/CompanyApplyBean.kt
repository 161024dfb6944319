package com.dalronor.BillOfLade.bean.create_company

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean

/**
 * 企业贷款申请：企业侧的 CreateAppBean，经 Intent 以 company_apply_bean_key 传递
 */
class CompanyApplyBean : CreateAppBean() {
    var typeId: String? = null
    var salesManNo: String? = null
    var salesManName: String? = null

    //企业申请接口按 helpcreditcompany 读取协助放款公司
    override var helpcreditcompany: String? = null

    //是否挂靠公司，存于 CreateAppBean 的 isAnchored
    @get:JvmName("getIsAnchored")
    @set:JvmName("setIsAnchored")
    var isAnchored: String
        get() = isAnchored() ?: ""
        set(value) = setAnchored(value)
}
