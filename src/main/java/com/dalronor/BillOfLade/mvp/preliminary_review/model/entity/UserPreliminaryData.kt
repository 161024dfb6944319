/*
 * Holds one applicant's preliminary-review data. Both submitPreliminary and submitCpPreliminary
 * send it as the request body. Every property is a nullable String that starts as null, so callers
 * set only the fields a request needs. It implements Serializable, so the whole object can go
 * through Java serialization.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.model.entity

import java.io.Serializable

/**
 * There are no constructor arguments, so callers fill fields through the property setters before
 * submitting.
 */
class UserPreliminaryData : Serializable {
    //用户ID
    var id: String? = null
    //客户姓名
    var customerName: String? = null
    //证件号码
    var documentNumber: String? = null
    //手机号码
    var phoneNumber: String? = null
    //经销商名称
    var dealerName: String? = null
    //出境类型
    var productType: String? = null
    //申请人ID
    var applyUserid: String? = null
    //申请人名称
    var inputuserId: String? = null
    //经营范围
    var businessScope: String? = null
    //证件类型
    var documentType: String? = null
    //进件图片
    var auditImgUrl: String? = null
    //短信验证码
    var verificationCode: String? = null
    //申请状态
    var pretrialStatus: String? = null
    //审核编码
    var auditCode: String? = null
    //证件正面照
    var idCardFrontImageUrl: String? = null
    //证件背面照
    var idCardBehindImageUrl: String? = null
    //初审ID
    var auditNo: String? = null
    //用户身份状态
    var auditstatus: String? = null
    //证件有效期开始日期
    var certDateStart: String? = null
    //证件有效期结束日期
    var certDateEnd: String? = null
    //同意社会信托代码
    var agreeSocialcreditCode: String? = null
    //证件人与申请人关系编码
    var applicantRelationCode: String? = null
    //是否是大客户
    var isUseCar: String? = null
    //客户类型
    var customerType: String? = null
    //经销商ID
    var manageuserid: String? = null
    //经销商名称
    var managername: String? = null
    /**
     * Flag-like values such as this one and isUseCar are Strings, not Booleans, so this class puts
     * no limit on what they hold.
     */
    var isAnchored: String? = null
    //民族ID
    var nationality: String? = null
    /**
     * Like the other fields, this one stays null unless a caller sets it.
     */
    var orderNumber: String? = null
}
