/*
 * A picker item that shows openbankname as its text, which may be null.
 */
package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData

class BankBean : IPickerViewData {
    var openbank: String? = null
    var openbankname: String? = null

    override fun getPickerViewText(): String? = openbankname
}
