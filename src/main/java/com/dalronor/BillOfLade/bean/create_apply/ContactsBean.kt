/*
 * A Serializable holder of contact, address and participant fields, each a nullable String that
 * starts as null.
 */
package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

class ContactsBean : Serializable {
    var id: String? = null
    var updateuser: String? = null
    var serialno: String? = null
    var relativeserialno: String? = null
    var cell: String? = null
    var status: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var township: String? = null
    var street: String? = null
    var room: String? = null
    /**
     * These lower-case participant fields and the camel-case ones below, such as participantName,
     * are separate properties, so setting one leaves its twin null.
     */
    var participantname: String? = null
    var participantadd: String? = null
    var participantphone: String? = null
    var participantstatus: String? = null
    var objectId: String? = null
    var applyId: String? = null
    var participantPhone: String? = null
    var participantName: String? = null
    var participantAdd: String? = null
    var participantStatus: String? = null

}
