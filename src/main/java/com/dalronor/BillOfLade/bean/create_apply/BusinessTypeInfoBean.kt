/*
 * A Serializable data class whose eleven nullable properties all feed the generated equals,
 * hashCode and copy; attribute9 is a java.util.ArrayList, which is itself Serializable.
 */
package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable
import java.util.ArrayList

data class BusinessTypeInfoBean(
    var typename:String?,
    var cartype:String?,
    var fee:String?,
    var monthcalculationmethod:String?,
    var ratetype:String?,
    var typeVersion:String?,
    var typeno:String?,
    var floatingrate:String?,
    var tallprincipal:String?,
    var lowprincipal:String?,
    var attribute9:ArrayList<String>?
):Serializable{
}
