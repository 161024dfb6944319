package com.dalronor.BillOfLade.mvp.preliminary_review.model.entity

/**
 * 短信验证码发送结果；smsStatus 为 "N" 时（短信未发出）直接带回验证码
 */
data class VerificationCodeBean(
    var smsStatus: String?,
    var verificationCode: String?
)
