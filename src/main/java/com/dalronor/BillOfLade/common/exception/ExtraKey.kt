/*
 * Holds a shared string key constant; the private constructor blocks instantiation.
 */
package com.dalronor.BillOfLade.common.exception

class ExtraKey private constructor() {
    companion object {
        const val COMMON_TITLE = "title"
    }
}
