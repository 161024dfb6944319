/*
 * A code and name pair for a picker, which shows name.
 */
package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData

class CommonMapBean : IPickerViewData {
    var code: String = ""
    var name: String = ""
    override fun getPickerViewText(): String = name
}
