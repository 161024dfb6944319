package com.dalronor.BillOfLade.mvp.preliminary_review.model.entity

import java.io.Serializable

/**
 * Every field is a non-null String, times, codes and flags included, so readers must parse them.
 * All fields are var and feed equals and hashCode, so changing one after the object is used as a
 * map or set key loses it.
 */
data class PreliminaryResultBean(
    var auditno: String,//审核流水号
    var applyUserId: String,//申请贷款id
    var contractno: String,//合同号
    var customername: String,//客户名,申请贷款人姓名
    var certid: String,//证件号
    var mobileno: String,//电话号码
    var inputuser: String,
    var inputtime: String,//申请时间
    var returncode: String,//返回码
    var returnmsg: String,//返回信息
    var updatetime: String,//更新时间
    var calltdstatus: String,//二要素核验结果信息
    var callbrstatus: String,//征信
    var calltxskstatus: String,//运营商
    var calltdtime: String,//核验时间
    var callbrtime: String,//征信结果时间
    var calltxsktime: String,//运营商结果时间
    var auditstatus: String,//审核状态
    var producttype: String,//贷款产品信息
    var providersname: String,//渠道名
    var imgUrl: String,//图片路径
    var idCardFrontImageUrl: String,//身份证正面图片路径
    var idCardBehindImageUrl: String,//身份证反面图片路径
    var applyId: String,//申请贷款id
    var agreeSocialcreditCode: String,//统一社会信用代码
    var customerType: String,//借款人类型
    var applicantRelationCode: String,//与主借款人关系
    var certDateEnd: String,//证件有效期至
    var certDateStart: String,//证件有效期起
    var isUseCar: String,//是否拥车
    var principalApplicantImageUrl:String,//影像数据
    var managername: String,//客户经理姓名
    var manageuserid: String,//客户经理id
    var isAnchored: String//是否锁定
) : Serializable
