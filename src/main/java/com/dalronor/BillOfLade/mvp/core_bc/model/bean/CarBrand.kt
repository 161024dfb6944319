/*
 * One entry of the brand list; every field may be null.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import java.io.Serializable

class CarBrand : Serializable {
    var brandid: String? = null
    var carbrand: String? = null
    var firstLetter: String? = null
}
