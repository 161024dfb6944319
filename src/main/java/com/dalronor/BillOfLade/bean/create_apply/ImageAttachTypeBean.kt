/*
 * Groups one type's image attachments for a customer, with counts, a display name and a
 * must-upload flag.
 */
package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

class ImageAttachTypeBean : Serializable {
    var customerId: String? = null
    var type = ""
    var total: String? = null
    var totalJy: String? = null
    var typeName: String? = null
    var isMust: String? = null //是否必传
    var docAttachmentDtos: ArrayList<ImageAttachV3Bean>? = null
}
