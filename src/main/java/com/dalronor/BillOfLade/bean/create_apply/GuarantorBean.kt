/*
 * Carries one party's details on an application: identity and certificate, contact, address, work,
 * income, family and image attachments. Nearly all of them are nullable strings. It is
 * Serializable so the whole object, attachment list included, can be passed between components. It
 * implements IPickerViewData so a picker can list parties by customername.
 */
package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData
import java.io.Serializable

class GuarantorBean : Serializable, IPickerViewData {
    var serialno: String? = null
    var applyId: String? = null
    var customerid: String? = null
    var customername: String? = null
    var customertype: String? = null
    var customerrole: String? = null
    var customerrelation: String? = null
    var customerrelationCode: String? = null
    var certtype: String? = null
    var certid: String? = null
    var phone: String? = null
    var mobileno: String? = null
    var mobiletelephone: String? = null
    var requestType: String? = null
    var inputuserid: String? = null
    var verificationCode: String? = null
    var marriage: String? = null
    var certAdd: String? = null //户籍地址
    var certAddId: String? = null//户籍省市区县参考编号
    var workcorp: String? = null
    var worktel: String? = null
    var workAdd: String? = null //工作地址
    var workAddDetail: String? = null //详细地址
    var workAddId: String? = null //工作省市区县参考编号
    var certDateStart: String? = null
    var certDateEnd: String? = null
    var hasCoBorrower: String? = null //共同借款人
    var tempsaveflag: String? = null
    var moveId: String? = null
    var payCertId: String? = null
    var monthtotal: String? = null
    var incomesource: String? = null //收入来源
    var eduexperience: String? = null
    var seniority: String? = null
    var headship: String? = null
    var overduedate: String? = null
    var actionStatus: String? = null
    var nationality: String? = null  //国籍
    /**
     * Gson matches JSON keys to field names exactly, so certId and certid at the top are separate
     * keys with separate values.
     */
    var certId:String? = null
    var isActualCarMan:String? = null
    var isUseCar:String? = null
    var idCardFrontImageUrl:String? = null //身份证正面照片
    var idCardBehindImageUrl:String? = null //身份证反面照片
    var userName:String? = null //用户名
    var userId:String? = null //用户id
    var orderNumber:String? = null //订单编号
    var relationstatus:String? = null
    var occupation:String? = null //职业
    var companyName:String? = null //公司名称
    var helpCompany:String? = null //助贷公司
    var childrentotal:String? = null //子女总人数
    /**
     * Both the list and its elements may be null, so callers must check each entry before reading
     * it.
     */
    var docAttachmentDtoList:ArrayList<ImageAttachV3Bean?>? = null //图片list

    /**
     * A record with no customername gives the picker null text.
     */
    override fun getPickerViewText(): String? {
        return customername
    }
}
