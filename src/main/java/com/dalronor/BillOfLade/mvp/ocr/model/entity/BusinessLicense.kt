/*
 * Carries business license text fields as mutable non-null strings; being Serializable, an
 * instance can travel as one object.
 */
package com.dalronor.BillOfLade.mvp.ocr.model.entity

import java.io.Serializable

data class BusinessLicense(
    var regNum: String,
    var name: String,
    var capital: String,
    var person: String,
    var address: String,
    var business: String,
    var type:String,
    var period: String,
    var composingForm: String,
    var requestId: String
):Serializable
