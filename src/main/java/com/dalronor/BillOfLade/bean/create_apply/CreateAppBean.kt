/*
 * Holds a loan application's fields, almost all as nullable strings, plus an image URL list and a
 * nested CompactBean. It is Serializable, so the whole object can be passed between components.
 * The only logic is the anchored flag: setAnchored stores a private value, and isAnchored() reads
 * it back, falling back to hangUpFlag when nothing usable was stored.
 */
package com.dalronor.BillOfLade.bean.create_apply

import android.text.TextUtils
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class is open, and so is helpcreditcompany, so subclasses can extend the bean and override
 * that property. Gson maps that property to the JSON key helpCreditCompany.
 */
open class CreateAppBean : Serializable {
    var serialno: String? = null
    var typename: String? = null
    var replacename: String? = null
    var storeid: String? = null
    var businesscategory: String? = null
    var businesstype: String? = null
    var dealerid: String? = null
    var manageuserid: String? = null
    var customerid: String? = null
    var customertype: String? = null
    var customername: String? = null
    var inputuserid: String? = null
    var updateuserid: String? = null
    var storeName: String? = null
    var managername: String? = null
    var productversion: String? = null
    var certid: String? = null
    var payCertId: String? = null
    var userPhoneNum: String? = null
    //助贷公司
    @SerializedName("helpCreditCompany")
    open var helpcreditcompany: String? = null
    var applyId: String? = null
    var auditno: String? = null
    var verificationCode: String? = null
    var isRequired: String? = null
    var dealername: String? = null
    var putoutcooperationmode: String? = null
    var hangUpFlag: String? = null
    /**
     * This is private, so every read goes through isAnchored() and its fallback.
     */
    private var isAnchored: String? = null
    var identityImgFaceToUrl: String? = null
    var identityImgFaceBackUrl: String? = null
    var attribute9: ArrayList<String?>? = null

    var compactBean: CompactBean? = null

    /**
     * Passing null or an empty string here makes isAnchored() report hangUpFlag again.
     */
    fun setAnchored(anchored: String?) {
        isAnchored = anchored
    }

    //借款人是否锚定贷,未设置时取 hangUpFlag
    fun isAnchored(): String? {
        // TextUtils.isEmpty is true for both null and an empty string, so either case returns
        // hangUpFlag, which may itself be null. For example, after setAnchored("1") the result is
        // "1" whatever hangUpFlag holds.
        return if (TextUtils.isEmpty(isAnchored)) {
            hangUpFlag
        } else {
            isAnchored
        }
    }

    var maritalType: String? = null//借款人婚姻状态

}
