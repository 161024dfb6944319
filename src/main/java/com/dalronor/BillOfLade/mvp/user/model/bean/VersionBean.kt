/*
 * Holds one version item; only codeNo may be null, and isUse defaults to 0.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

data class VersionBean(var codeNo: String? = "",
					   var itemNo: String = "",
					   var itemName: String = "",
					   var extend1: String = "",
					   var isUse: Int = 0
                      )
