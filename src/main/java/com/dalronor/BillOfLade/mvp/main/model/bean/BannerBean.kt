/*
 * Holds one banner record, with its product link, image, ordering, approval and loan figures, all
 * as strings except the Int viewType.
 */
package com.dalronor.BillOfLade.mvp.main.model.bean

import java.io.Serializable

/**
 * Implements Serializable, so instances can go through Java object serialization.
 */
data class BannerBean(
        var bannerId: String,
        var productId: String,
        var bannerImage: String,
        var bannerURL: String,
        var sort: String,
        var isUse: String,
        var createDate: String,
        var modifiedDate: String,
        var describe: String,
        var viewType : Int,
        var approval:String,
        var approvalAdopt:String,
        var loanSum :String,
        var loansingle :String

) : Serializable
