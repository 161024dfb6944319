/*
 * Validates the contact form of a company application and saves it through ContactsModel.
 * saveContactData reads every field from the view and stops with a toast at the first missing or
 * malformed one. Otherwise it fills the view's own ContactsBean through setContactBeanValue and
 * posts it. On success it only notifies the view, and the returned bean is not used.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.ContactsModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyContactDetailActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.trello.rxlifecycle2.android.ActivityEvent

class CompanyContactDetailPresenter : BasePresenter<CompanyContactDetailActivity, ContactsModel>() {
    fun saveContactData() {
        val slvContactsAddress = view.getSlvContactsAddress()
        val contactsBean = view.getContactsBean()
        val slvContactsName = view.getSlvContactsName()
        val slvContactsPhone = view.getSlvContactsPhone()
        val pStatus = view.getParticipantStatus()
        // Checks run in this order: relation, name, phone format, address. The first failure shows
        // its toast, and nothing is sent.
        if (pStatus.isNullOrEmpty()) {
            view.showToast("请选择与申请人关系")
        } else if (TextUtils.isEmpty(slvContactsName)) {
            view.showToast("请输入联系人姓名")
        } else if (TextUtils.isEmpty(slvContactsPhone) || !RegexUtil.isLegalPhone(slvContactsPhone)) {
            view.showToast("请输入正确的联系人手机号码")
        } else if (slvContactsAddress == null || TextUtils.isEmpty(slvContactsAddress.address)) {
            view.showToast("请输入联系人住宅地址")
        } else {
            val resultContactsBean = setContactBeanValue(contactsBean, slvContactsAddress, slvContactsName, slvContactsPhone, pStatus)
            // Unlike the guarantor calls, no DataTransformer is applied here, and the subscriber
            // is typed to the BaseBean wrapper.
            model.saveContactsInfo(resultContactsBean)
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BaseBean<ContactsBean>>() {
                        override fun call(result: BaseBean<ContactsBean>) {
                            view.saveContractSuccess()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * Writes into the bean passed in and returns that same instance, so the view's bean is changed
     * too. The address's district field is stored as area.
     */
    private fun setContactBeanValue(contactsBean: ContactsBean, address: AddressBean, name: String, phone: String, status: String): ContactsBean {
        contactsBean.participantName = name
        contactsBean.participantPhone = phone
        contactsBean.participantStatus = status
        contactsBean.province = address.province
        contactsBean.city = address.city
        contactsBean.area = address.district
        contactsBean.township = address.township
        contactsBean.street = address.street
        contactsBean.cell = address.cell
        contactsBean.room = address.room
        val notNullString = StringUtils.getNotNullString(address.address)
        val notNullString1 = StringUtils.getNotNullString(address.township)
        val notNullString2 = StringUtils.getNotNullString(address.street)
        val notNullString3 = StringUtils.getNotNullString(address.cell)
        val notNullString4 = StringUtils.getNotNullString(address.room)
        // The parts are joined with no separator. For example, address "Main Rd", township null,
        // street "No. 5", cell empty and room "301" give "Main RdNo. 5301", if getNotNullString
        // turns null into an empty string. Province, city and district are not part of this text.
        contactsBean.participantAdd = notNullString + notNullString1 + notNullString2 + notNullString3 + notNullString4
        return contactsBean
    }
}
