/*
 * Groups three Long and three Double values in a data class, each defaulting to zero.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

data class PersonPerformanceBean(
		var D: Long = 0,
		var MB: Double = 0.0,
		var Y: Long = 0,
		var YB: Double = 0.0,
		var M: Long = 0,
		var DB: Double = 0.0
                                )
