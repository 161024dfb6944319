package com.dalronor.BillOfLade.mvp.push.model.entity

/**
 * 推送消息条目：系统消息（标题、内容、更新时间）与签约放款消息（合同号、客户、产品、合同状态）
 */
data class NotificationBean(
    var id: String?,
    var title: String?,
    var content: String?,
    var updatetime: String?,
    var objectNo: String?,
    var contractno: String?,
    var customerName: String?,
    var productName: String?,
    var contractStatusName: String?,
    var createDate: String?,
    var inputDate: String?
)
