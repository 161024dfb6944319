/*
 * Serializable holder of five mutable strings; it is not a data class, so equals compares
 * identity.
 */
package com.dalronor.BillOfLade.mvp.ocr.model.entity

import java.io.Serializable

class SignResponse(var nonceSign: String, var applyNo: String, var sign: String, var userId: String, var nonceStr: String):Serializable
