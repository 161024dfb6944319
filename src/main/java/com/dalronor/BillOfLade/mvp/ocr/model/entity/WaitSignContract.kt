package com.dalronor.BillOfLade.mvp.ocr.model.entity

/**
 * 待签电子合同bean
 */
data class WaitSignContract(var serialno: String, var customerName: String, var capitalSerialno: String, var stageStatus: String)
