/*
 * Wraps any throwable unchecked, with an integer code (default -1) and its message.
 */
package com.dalronor.BillOfLade.common.exception

class ApiException(throwable: Throwable, var code: Int = -1) : RuntimeException(throwable) {
    var errorMsg: String? = throwable.message
}
