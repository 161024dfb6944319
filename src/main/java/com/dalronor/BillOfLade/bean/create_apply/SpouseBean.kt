/*
 * Holds a spouse's identity, certificate, address, marriage, work and income details as one
 * mutable record; every field is a nullable String, so counts and dates such as childrentotal or
 * spouseCertDateStart are not parsed or checked.
 */
package com.dalronor.BillOfLade.bean.create_apply

/**
 * No parameter has a default, so a caller must pass all twenty-two values, using null where one is
 * unknown; equals and copy cover every field.
 */
data class SpouseBean(
    var spousename: String?,
    var spousecerttype: String?,
    var spousecertid: String?,
    var applytype: String?,
    var spousetel: String?, // 手机号
    var marriage: String?, // 婚姻情况
    var childrentotal: String?, // 子女数目
    var spouseworkcorp: String?, // 工作单位

    var spouseAddId: String?,
    var spouseAddDetail: String?,
    var spouseCertDateStart: String?,
    var spouseCertDateEnd: String?,
    var spouseCertAdd: String?,
    var spouseCertAddId: String?,

    var spouseEduexperience: String?,
    var spouseIsWork: String?,
    var spouseOccupation: String?,
    var spouseHeadship: String?,
    var spouseSeniority: String?,
    var spouseWorktel: String?,
    var spouseIncomesource: String?,
    var spouseincome: String?
)
