/*
 * Integer status codes: zero marks success, and the other values name error kinds.
 */
package com.dalronor.BillOfLade.common.exception

object ErrorStatus {
    const val SUCCESS = 0
    const val UNKNOWN_ERROR = 1002
    const val SERVER_ERROR = 1003
    const val NETWORK_ERROR = 1004
    const val API_ERROR = 1005
    const val LCOAL_LOGIC_ERROR = 1006
}
