package com.dalronor.BillOfLade.bean.create_apply

/**
 * 费用测算结果
 */
class CostCalcResultBean {
    /**
     * 还款金额--分期返回
     */
    var monthrepayment: Double = 0.toDouble()
    /**
     * 还款金额--订金返回
     */
    var monthrepayment2: Double = 0.toDouble()
    /**
     * 实际贷款金额--分期返回
     */
    var loansum: Double = 0.toDouble()
    /**
     * 首付--分期返回
     */
    var businesssum: Double = 0.toDouble()
    /**
     * 尾款--订金返回
     */
    var paymentsum: Double = 0.toDouble()
    /**
     * 融资倍数
     */
    var finalProportion: String? = null
    /**
     * 利率
     */
    var creditrate: Double = 0.toDouble()
    /**
     * 利率
     */
    var creditrates: Double = 0.toDouble()
    /**
     * 车价
     */
    var cartotal: Double = 0.toDouble()
    /**
     * 基本费用
     */
    var baseSum: Double = 0.toDouble()
    /**
     * 入档费
     */
    var intoSum: Double = 0.toDouble()
    /**
     * 框架费
     */
    var frameSum: Double = 0.toDouble()
    /**
     * 应收费用金额
     */
    var accrecamount: Double = 0.toDouble()

    /**
     * 费用名称和费用
     */
    var feeValueMap: Map<String, Double>? = null
}
