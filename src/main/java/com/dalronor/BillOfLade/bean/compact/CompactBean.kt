package com.dalronor.BillOfLade.bean.compact

import java.io.Serializable

/**
 * 合同实体bean类
 */
class CompactBean : Serializable {

    /** 阶段名称*/
    var phaseName: String? = null
    /** 合同编号(业务流水号)*/
    var serialNo: String? = null
    /** 业务合同号*/
    var objectno: String? = null
    /** 业务类型*/
    var businesstype: String? = null
    /** 业务类别*/
    var businesscategory: String? = null
    /** 合同状态1*/
    var contractstatus: String? = null
    /** 合同状态名*/
    var contractstatusName: String? = null
    /** 合同状态2*/
    var contractstatus2: String? = null
    /** 合同状态2名*/
    var contractstatus2Name: String? = null
    /** 客户号*/
    var customerid: String? = null
    /** 客户名*/
    var customername: String? = null
    /** 证件号*/
    var certId: String? = null
    /** 首次录入时间*/
    var inputdate: String? = null
    /** 用户id*/
    var userId: String? = null
    /** 管户人id*/
    var manageuserid: String? = null
    /** 对象类型*/
    var objectType: String? = null
    /** 基础信息录入相关参数，默认为"0"。0：未提交基础信息录入，1：已提交基础信息录入*/
    var isSubmitJcyq: String = "0"


    /** 授信合同的分项编号*/
    var oldPhaseNo: String? = null

    /** 父节点合同流水号*/
    var relativeSerialNo: String? = null

    /** 客户类型*/
    var customertype: String? = null

}
