package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData
import java.io.Serializable

/**
 * 分行规则配置：融资期数及其首付比例、利率、账户管理费
 */
data class TermBean(
    var term: String?,
    var shoufuratio: String,
    var loanfixedrate: String?,
    var accountexpenses: String?,
    var customerexpenses: String?
) : Serializable, IPickerViewData {
    override fun getPickerViewText(): String = term ?: ""
}
