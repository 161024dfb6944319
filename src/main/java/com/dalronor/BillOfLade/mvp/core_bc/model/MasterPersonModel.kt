/*
 * Loads and saves the main applicant of a contract and checks spouse data. Each call posts to one
 * UrlContent endpoint and returns an Observable of BaseBean. The companion function prepares a
 * MainApplicantBean by clearing its spouse-related fields unless marriage is exactly "2". The
 * class holds no state, so requests can be made in any order.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable

import java.util.HashMap

class MasterPersonModel {

    fun queryCompactDetail(mapParams: Map<String, Any?>): Observable<BaseBean<CompactDetailBean>> {
        val type = object : TypeToken<BaseBean<CompactDetailBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_CONTRACT_DETAIL, type, mapParams)
    }

    fun queryMasterPersonData(param: Map<String, Any?>): Observable<BaseBean<MainApplicantBean>> {
        val type = object : TypeToken<BaseBean<MainApplicantBean>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_MAIN_APPLICANT_DATA, type, param)
    }

    companion object {

        //婚姻状况不为"2"时清空配偶信息
        fun getPersonDataByMarriage(data: MainApplicantBean): MainApplicantBean {
            // Because the comparison is written as "2" != data.marriage, a null marriage also
            // counts as not "2" and triggers clearing. The bean is changed in place and the same
            // instance is returned, not a copy, so the caller's original object loses these fields
            // too.
            if ("2" != data.marriage) {
                data.spousename = null
                data.spousetel = null
                data.spousecertid = null
                data.spouseworkcorp = null
                data.spouseAddId = null
                data.spouseAddDetail = null
                data.kinshipAdd = null
                data.spouseEduexperience = null
                data.spouseCertDateStart = null
                data.spouseCertDateEnd = null
                data.spouseCertAdd = null
                data.spouseCertAddId = null
                data.spouseIsWork = null
                data.spouseOccupation = null
                data.spouseHeadship = null
                data.spouseSeniority = null
                data.spouseWorktel = null
                data.spouseIncomesource = null
                data.spouseincome = null
                data.spouseHouseType = null
                data.spouseHouseNature = null
                data.spouseProfessionType = null
            }
            return data
        }
    }

    /**
     * The bean is posted as it is. This method does not clear spouse fields itself, so callers
     * that want them dropped run getPersonDataByMarriage first.
     */
    fun saveOrUpdateMasterPerson(requestBean: MainApplicantBean): Observable<BaseBean<String>> {
        val isSpouseNeeded = requestBean.marriage != "2"
        return RxUtils.postRequest(UrlContent.SAVE_OR_UPDATE_MAIN_APPLICANT, RxUtils.STRING_TYPE, requestBean)
    }

    /**
     * 校验配偶信息
     */
    fun spouseDataCheck(param: Map<String, Any?>): Observable<BaseBean<String>> {
        // Takes a plain parameter map rather than the whole MainApplicantBean, and the response is
        // typed as a string payload through RxUtils.STRING_TYPE.
        return RxUtils.postRequest(UrlContent.SPOUSE_INFO_CHECK, RxUtils.STRING_TYPE, param)
    }

}
