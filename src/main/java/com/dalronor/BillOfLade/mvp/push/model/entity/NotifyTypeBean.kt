/*
 * Summary for the message overview: each of three message kinds has its own count string and
 * latest message, and all of them are nullable.
 */
package com.dalronor.BillOfLade.mvp.push.model.entity

/**
 * 消息中心：系统消息、申请消息、资料审核消息 各自的未读数与最新一条
 */
data class NotifyTypeBean(
    var sysMsgCount: String?,
    var applyMsgCount: String?,
    var auditMsgCount: String?,
    var sysMsg: AuditMsg?,
    var applyMsg: AuditMsg?,
    var auditMsg: AuditMsg?
) {
    data class AuditMsg(
        var msgContent: String?,
        var sendTime: String?
    )
}
