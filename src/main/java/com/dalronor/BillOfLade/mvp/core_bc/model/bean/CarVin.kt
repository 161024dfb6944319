/*
 * Holds one vehicle's details as nullable strings, such as VIN, colour, dates, price and
 * registration years, in a Serializable value object with no parsing or checks of its own.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import java.io.Serializable

/**
 * Every field is a mutable nullable String, so callers must handle null and convert numbers or
 * dates themselves; equals and hashCode use all 22 fields, so changing one breaks lookups in
 * hash-based collections.
 */
data class CarVin(
    var vin: String?,
    var color: String?,
    var make_date: String?,
    var notice_code: String?,
    var make_type: String?,
    var series_group_name: String?,
    var model_liter: String?,
    var model_year: String?,
    var brand_name: String?,
    var model_id: String?,
    var brand_id: String?,
    var series_id: String?,
    var model_name: String?,
    var model_price: String?,
    var model_emission_standard: String?,
    var model_gear: String?,
    var series_name: String?,
    var min_reg_year: String?,
    var max_reg_year: String?,
    var ext_model_id: String?,
    var update_time: String?,
    var carType: String?
) : Serializable
