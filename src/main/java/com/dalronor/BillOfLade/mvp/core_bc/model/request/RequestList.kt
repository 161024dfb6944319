/*
 * Query parameters for a list lookup, built either empty or from ten positional values.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.request

/**
 * 列表查询参数
 */
class RequestList {
    constructor()
    /**
     * Each argument is copied to the property of the same position. A null passed for a paging Int
     * replaces its 0 default with null.
     */
    constructor(
            inputUserId: String?,
            contractStatus: String?,
            contractStatus2: String?,
            dearId: String?,
            customerType: String?,
            applyUserId: String?,
            status: String?,
            currentPage: Int?,
            pageSize: Int?,
            pageIndex: Int?) {
        this.inputuserId = inputUserId
        this.contractStatus = contractStatus
        this.contractStatus2 = contractStatus2
        this.dearid = dearId
        this.customerType = customerType
        this.applyUserid = applyUserId
        this.status = status
        this.currentPage = currentPage
        this.pageSize = pageSize
        this.pageIndex = pageIndex
    }

    var inputuserId: String? = null
    var contractStatus: String? = null
    var contractStatus2: String? = null
    var dearid: String? = null
    var customerType: String? = null
    var applyUserid: String? = null
    var status: String? = null
    /**
     * With the no-argument constructor, the paging fields start at 0 instead of null.
     */
    var currentPage: Int? = 0
    var pageSize: Int? = 0
    var pageIndex: Int? = 0

}
