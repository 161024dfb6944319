/*
 * Holds one salesman record, and a pickerview picker shows each record by its salesmanname.
 */
package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData
import java.io.Serializable

class FinancialManagerBean : Serializable, IPickerViewData {

    var salesmanname: String? = null
    var sno: String? = null
    var salesmanno: String? = null

    override fun getPickerViewText(): String? {
        return salesmanname
    }
}
