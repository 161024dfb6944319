/*
 * Holds a user's link to one provider and one store as nullable strings that start empty and can
 * be serialized.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

import java.io.Serializable

data class ExhibitionHallBean(
		var userId: String? = "",
		var providersCode: String? = "",
		var providersName: String? = "",
		var storeCode: String? = "",
		var storeName: String? = "",
        var isDefault: String? = ""
                            ): Serializable
