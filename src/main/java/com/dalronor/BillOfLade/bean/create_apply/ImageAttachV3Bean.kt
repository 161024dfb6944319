/*
 * A data class for one image attachment, so equality and copy use all seven constructor values.
 */
package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

data class ImageAttachV3Bean(
        var docno: String?,
        var fileName: String?,
        var url: String?,
        var shrinkUrl: String?,
        var type: String?,
        var applyId: String?,
        var remark: String?
): Serializable {
}
