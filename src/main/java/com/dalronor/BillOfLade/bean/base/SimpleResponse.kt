package com.dalronor.BillOfLade.bean.base

import java.io.Serializable

/**
 * 不带 data 的返回结果
 */
class SimpleResponse : Serializable {
    var returnCode: Int = 0
    var returnMessage: String? = null
    var msg: String? = null

    fun toBaseBean(): BaseBean<Void> = BaseBean(returnCode, returnMessage, msg, null)
}
