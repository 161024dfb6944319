/*
 * Carries license text fields and an httpUrl, all as mutable non-null strings; equals and hashCode
 * compare every field, and instances are Serializable.
 */
package com.dalronor.BillOfLade.mvp.ocr.model.entity

import java.io.Serializable

data class DriverLicense(
    var carNumber: String,
    var carType: String,
    var carAll: String,
    var address: String,
    var nature: String,
    var carModel: String,
    var carCode :String,
    var carEngine :String,
    var registerDate: String,
    var certificationDate: String,
    var redChapter: String,
    var httpUrl: String
): Serializable
