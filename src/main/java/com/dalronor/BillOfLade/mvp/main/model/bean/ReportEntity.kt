/*
 * Holds a report title and a nullable HTML path, both defaulting to empty strings.
 */
package com.dalronor.BillOfLade.mvp.main.model.bean

class ReportEntity(
        var title: String = "",
        var htmlPath: String? = ""
)
