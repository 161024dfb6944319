/*
 * Holds one record that was sent back to the mobile side, with its business, customer, provider
 * and manager details. Every field is a nullable string that starts as null, and the class
 * implements Serializable so the whole record can be written out as one object.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

import java.io.Serializable

/**
 * This is a plain class rather than a data class, so two instances compare by identity, not by
 * their field values.
 */
class SRejectionBean :
        Serializable
{
	var moveId: String? = null//移动端被退回包ID
	var applyId:
					String? =
					null//业务ID
	var relationship:
					String? =
					null//意向书id
	var customerid:
					String? =
					null//客户编号
	var customername:
					String? =
					null//客户称谓 S和意向书共有
	var certid:
					String? =
					null//证件号码
	var objectno:
					String? =
					null//信贷流水号
	var businessType:
					String? =
					null//业务类型
	var auditno:
					String? =
					null//审核流水 被退回单的流水号
	var actionType:
					String? =
					null
	var customerType:
					String? =
					null
	var applyName:
					String? =
					null
	var enterpriseCode:
					String? =
					null
	var providerscode:
					String? =
					null
	var providersname:
					String? =
					null
	var inputuserId:
					String? =
					null
	var manageuserid:
					String? =
					null
	var manageusername:
					String? =
					null
	var mobileno:
					String? =
					null
	var businessScope:
					String? =
					null
	var producttype:
					String? =
					null
	// isAnchored and isUseCar read like flags but are stored as strings, so a reader must handle
	// null and any text value.
	var isAnchored:
					String? =
					null
	var isUseCar:
					String? =
					null
	var type:
					String? =
					null
	var actionStatus:
					String? =
					null
}
