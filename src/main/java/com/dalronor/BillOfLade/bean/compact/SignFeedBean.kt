package com.dalronor.BillOfLade.bean.compact

/**
 * 签批意见（签合同回传）
 */
class SignFeedBean {
    var serialNo: String? = null
    var opinionNo: String? = null
    var objectNo: String? = null
    var objectType: String? = null
    var phaseNo: String? = null
    var phaseName: String? = null
    var phaseOpinion: String? = null
    var roleName: String? = null
    var inputUser: String? = null
    var updateUser: String? = null
    var updateTime: String? = null
}
