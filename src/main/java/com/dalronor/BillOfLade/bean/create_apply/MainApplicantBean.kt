/*
 * Holds the main applicant's data for the create-apply flow as a flat Serializable bag of string
 * properties, nearly all nullable and unvalidated. Four properties have getters that turn a null
 * or empty value into a fixed default and store it back, so reading them changes state:
 * familystatus, eduexperience, marriage and spouseEduexperience. Several names differ only by
 * letter case, such as certid and certId, and each is its own property with its own value.
 */
package com.dalronor.BillOfLade.bean.create_apply

import android.text.TextUtils
import java.io.Serializable

/**
 * Java serialization writes the backing fields. A defaulted property that was never read is
 * written as null or empty, while one read before serializing is written with its default.
 */
class MainApplicantBean :Serializable {
    var spouseWorkcorp: String? = null
    var spousetel: String? = null
    var spousename: String? = null
    var serialno: String? = null
    var mobiletelephone: String? = null
    var phone: String? = null
    var spouseIsWork: String? = null
    var emailadd: String? = null
    var workedDate: String? = null
    var incomesource: String? = null
    var spouseincome: String?= null
    var worktel: String? = null
    /**
     * Separate from spouseWorkcorp because Kotlin names are case-sensitive, so setting one leaves
     * the other unchanged.
     */
    var spouseworkcorp: String? = null
    var certDateEnd: String? = null
    var certAdd: String? = null
    var spousecertid: String? = null
    var workAdd: String? = null
    var certDateStart: String? = null
    var customername: String? = null
    var customertype: String? = null
    var certid: String? = null
    var isactualcarman: String? = null
    var headship: String? = null
    var overduedate: String? = null
    var certId: String? = null
    var spouseIncomesource: String? = null
    var workadd: String? = null
    var oneselfincome: String? = null
    var familystatus :String = "0"
        get() {
            // TextUtils.isEmpty is true for null or a zero-length string but not for blanks, so "
            // " is kept while "" becomes "0". The write-back makes the default stick after the
            // first read.
            field = if(TextUtils.isEmpty(field)) "0" else field
            return field
        }

    var certAddId: String? = null
    var workcorp: String? = null
    var customerid: String? = null
    var addId: String? = null
    var spouseHeadship: String? = null
    var mobiletelePhone: String? = null
    var profit: String? = null
    var requestType: String? = null
    var applyId: String? = null
    var registertypeDetails: String? = null
    var localLiveYearLimit: String? = null
    var inputuserid: String? = null
    var flag5: String? =null
    var spouseSeniority: String? = null
    var unitkindDetails: String? = null
    var proofAsset: String? = null
    var relationstatus: String? = null
    var spouseName: String? = null
    var officeJobType: String? = null
    var cellproperty: String? = null
    var spouseOccupation: String? = null
    var addDetail: String? = null
    var annualtUrnover: String? = null
    var hasCoBorrower: String? = null
    var kinshipAdd: String? = null
    var familyAddDetail: String? = null
    /**
     * Distinct from customerid, and each holds its own value.
     */
    var customerId: String? = null
    var population: String? = null
    var legalPerson: String? = null
    var seniority: String? = null
    var localLiveType: String? = null
    var occupation: String? = null
    var familyTotalDebt: String? = null
    var moveId: String? = null
    var workAddDetail: String? = null
    var organizationNature: String? = null
    var registerDate: String? = null
    var postalAddId: String? = null
    var edudegree: String? = null
    var spouseHouseType: String? = null
    var familyAddId: String? = null
    var actualOperatingDate: String? = null
    var monthtotal: String? = null
    var childrentotal: String? = null
    var spouseHouseNature: String? = null
    var position: String? = null
    var mainBusiness: String? = null
    var monthLyturnover: String? = null
    var workAddId: String? = null
    var isActualcarman: String? = null
    var updateuserid: String? = null
    var houseType: String? = null
    var registerAddId: String? = null
    var postalAddDetail: String? = null
    var houseRight: String? = null
    var familyAdd: String? = null
    var spouseAddId: String? = null
    var unitkind:String? = null
    var spouseCertid: String? = null
    var socialSecurity: String? = null
    var controlPerson: String? = null
    var spouseCertDateStart: String? = null
    var spouseAddDetail: String? = null
    var spouseCertDateEnd: String? = null
    var jobType: String? = null
    var spouseCertAddId: String? = null
    var registerAddDetail: String? = null
    var spouseCertAdd: String? = null
    var eduexperience: String? = null
        get() {
            // Follows the same read-and-store rule as familystatus, with default "60". After
            // eduexperience = "", a read returns "60" and the field now holds "60".
            field = if(TextUtils.isEmpty(field)) "60" else field
            return field
        }
    var monthexpend: String? = null
    var houseSource: String? = null
    var organizationnatureDetails: String? = null
    var registerType: String? = null
    var companyName: String? = null
    var familyadd: String? = null
    var motherSurname: String? = null
    var spouseProfessionType: String? = null
    var spouseWorktel: String? = null
    var workEntryDate: String? = null

    var marriage :String? = null   // 婚姻状况，为空时默认 2
        get() {
            // For example, a null marriage read once returns "2" and leaves "2" stored in the
            // field.
            field = if(TextUtils.isEmpty(field)) "2" else field
            return field
        }

    var spouseEduexperience: String? = null   // 配偶教育程度
        get() {
            // Falls back to "60" like eduexperience, but independently of it, so each is defaulted
            // only when it is itself read.
            field = if(TextUtils.isEmpty(field)) "60" else field
            return field
        }
}
