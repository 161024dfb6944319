/*
 * Loads, checks and saves the emergency contacts of the main applicant, and looks up its
 * guarantors, reporting every result back to ContactListActivity. getContactList and
 * saveContactInfo both copy the applicant bean from the view into mMasterPerson.
 * queryGuarantorList and setContactBeanValue then read that field, so one of those two methods
 * must run first or the lateinit access throws. Each request passes through DataTransformer,
 * NetTransformer, the view's progress transformer and a destroy-bound lifecycle binding, then ends
 * in call or onError on the view. The companion helpers rebuild a display address string or an
 * AddressBean from a ContactsBean's address fields.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.ContactsModel
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContactListActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONArray
import org.json.JSONObject

class ContactListPresenter : BasePresenter<ContactListActivity, ContactsModel>() {
    /**
     * Only getContactList and saveContactInfo assign this; queryGuarantorList reads it without
     * setting it.
     */
    private lateinit var mMasterPerson: MainApplicantBean

    companion object {
        /**
         * 获取联系人详细地址
         */
        fun getDetailAddress(constants: ContactsBean): String {
            // Tries participantAdd first and falls back to participantadd, which is the opposite
            // order from getNewAddress.
            var address = constants.participantAdd
            if (TextUtils.isEmpty(address)) {
                address = constants.participantadd
            }
            val township = constants.township
            val street = constants.street
            val cell = constants.cell
            val room = constants.room
            // Null becomes "" so the appends below never produce the text "null"; e.g. address "X
            // Road", township empty, street "No.5", cell null, room "301" gives "X RoadNo.5301".
            address = if (TextUtils.isEmpty(address)) "" else address!!
            address = if (TextUtils.isEmpty(township)) address else "$address$township"
            address = if (TextUtils.isEmpty(street)) address else "$address$street"
            address = if (TextUtils.isEmpty(cell)) address else "$address$cell"
            address = if (TextUtils.isEmpty(room)) address else "$address$room"
            address = if (TextUtils.isEmpty(address)) "" else address
            return address
        }

        /**
         * 获取联系人地址，participantadd为空时使用participantAdd
         */
        fun getNewAddress(constants: ContactsBean): AddressBean {
            // Prefers participantadd and falls back to participantAdd only when it is empty.
            val contactsAdd = constants.participantadd
            val address = if (TextUtils.isEmpty(contactsAdd))
                constants.participantAdd else contactsAdd
            val bean = AddressBean()
            bean.address = address
            bean.province = constants.province
            bean.city = constants.city
            // The bean's area goes into district; setContactBeanValue maps district back into
            // area.
            bean.district = constants.area
            bean.township = constants.township
            bean.street = constants.street
            bean.cell = constants.cell
            bean.room = constants.room
            return bean
        }
    }


    fun getContactList() {
        mMasterPerson = view.mainApplicantBean
        // The user id comes from the stored "applyUserId" preference, default empty string, and is
        // the same key setContactBeanValue uses for updateuser.
        val userId: String by Preference("applyUserId", "")
        val map = HashMap<String, String?>()
        map.put("updateuser", userId)
        // Contacts are matched by the applicant's customerid, the same value saved contacts get as
        // relativeserialno.
        map.put("relativeserialno", mMasterPerson.customerid)
        model.queryContacts(map)
                .compose(DataTransformer<ArrayList<ContactsBean>>())
                .compose(NetTransformer<ArrayList<ContactsBean>>())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<ArrayList<ContactsBean>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the view receives null instead of a list, so
                        // setResultContactData has to treat null as no data.
                        view.setResultContactData(null)
                        view.showToast(message = ExceptionHandle.handleExceptionMsg(e))
                    }

                    override fun call(result: ArrayList<ContactsBean>) {
                        view.setResultContactData(result)
                    }
                })
    }


    fun saveContactInfo() {
        mMasterPerson = view.mainApplicantBean
        val contactList = ArrayList<ContactsBean>()
        // Married applicants must give one contact; everyone else must give two different ones.
        val isMarried = view.mIsMarried
        //第一个联系人
        val name = view.findViewById<SingleLineView>(R.id.mSlvContactsName).getEtCenterText()
        val phone = view.findViewById<SingleLineView>(R.id.mSlvContactsPhone).getEtCenterText()
        // The address, status and serial number come from activity state, not from the text
        // fields, and serialNo may be null.
        val address = view.slvContactsAddress
        val status = view.participantStatus
        val serialNo = view.serialNo

        //第二个联系人
        val name2 = view.findViewById<SingleLineView>(R.id.mSlvContactsName2).getEtCenterText()
        val phone2 = view.findViewById<SingleLineView>(R.id.mSlvContactsPhone2).getEtCenterText()
        val address2 = view.slvContactsAddress2
        val status2 = view.participantStatus2
        val serialNo2 = view.serialNo2

        // Each check returns at its first failure with a toast, so nothing is sent until every
        // check passes; the married branch never looks at the second contact.
        if (isMarried) {
            if (TextUtils.isEmpty(name)) {
                view.showToast(message = "请输入联系人姓名")
                return
            }
            // Emptiness is checked before RegexUtil.isLegalPhone, so an empty field gets the same
            // message as a malformed number.
            if (TextUtils.isEmpty(phone) || !RegexUtil.isLegalPhone(phone)) {
                view.showToast(message = "请输入正确的联系人号码")
                return
            }
            // Both a missing AddressBean and one whose address text is empty are rejected.
            if (address == null || TextUtils.isEmpty(address?.address)) {
                view.showToast(message = "请输入联系人地址")
                return
            }

            contactList.add(setContactBeanValue(name, phone, serialNo, address, status))

        } else {
            if (TextUtils.isEmpty(name)) {
                view.showToast("请输入联系人姓名")
                return
            }

            if (TextUtils.isEmpty(phone) || !RegexUtil.isLegalPhone(phone)) {
                view.showToast("请输入正确的联系人号码")
                return
            }
            if (address == null || TextUtils.isEmpty(address?.address)) {
                view.showToast("请输入联系人地址")
                return
            }

            if (TextUtils.isEmpty(name2)) {
                view.showToast("请输入第二个联系人姓名")
                return
            }

            if (TextUtils.isEmpty(phone2) || !RegexUtil.isLegalPhone(phone2)) {
                view.showToast("请输入正确第二个联系人号码")
                return
            }
            if (address2 == null || TextUtils.isEmpty(address2?.address)) {
                view.showToast("请选择第二个联系人地址")
                return
            }
            // Plain string equality without trimming, so "Tom" and "Tom " count as different
            // names.
            if (name == name2) {
                view.showToast("联系人姓名不能相同")
                return
            }

            if (phone == phone2) {
                view.showToast("联系人手机号码不能相同")
                return
            }
            // List order is first contact, then second contact.
            contactList.add(setContactBeanValue(name, phone, serialNo, address, status))
            contactList.add(setContactBeanValue(name2, phone2, serialNo2, address2, status2))

        }

        // The contacts are serialized with Gson and parsed back into a JSONArray so they nest as
        // an array, not as a quoted string; compactId is the applicant's serialno and the birthday
        // is derived from certid.
        val jsonObject = JSONObject().apply {
            put("customerParticipants", JSONArray(GsonUtil.toJson(contactList)))
            put("compactId", mMasterPerson.serialno)
            put("customerBirthday", DateUtil.getBirthday(mMasterPerson.certid))
        }

        model.saveContacts(jsonObject)
                .compose(DataTransformer<ArrayList<String>>())
                .compose(NetTransformer<ArrayList<String>>())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<ArrayList<String>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }

                    override fun call(result: ArrayList<String>) {
                        // The returned string list goes to saveContractSuccess unchanged.
                        view.saveContractSuccess(result)
                    }
                })
    }

    /**
     * 担保人
     */
    fun queryGuarantorList() {
        val map = HashMap<String, String?>()
        // Needs mMasterPerson set by an earlier getContactList or saveContactInfo call, and sends
        // a fixed type code with the applicant's serialno.
        map.put("serialno",mMasterPerson.serialno)
        map.put("type","A0017")
        // Uses a new GuarantorModel each time rather than the presenter's ContactsModel.
        GuarantorModel().queryGuarantorList(map)
                .compose(DataTransformer<ArrayList<GuarantorBean>>())
                .compose(NetTransformer<ArrayList<GuarantorBean>>())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<ArrayList<GuarantorBean>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Failures go to a separate view callback with the message instead of a
                        // toast.
                        view.queryGuarantorFailed(ExceptionHandle.handleExceptionMsg(e))
                    }

                    override fun call(result: ArrayList<GuarantorBean>) {
                        view.queryGuarantorSuccess(result)
                    }
                })
    }


    private fun setContactBeanValue(name: String, phone: String, serialNo: String?, address: AddressBean, status: String?): ContactsBean {
        val contactsBean = ContactsBean()
        // Same preference key and default as getContactList, so saved contacts carry the same
        // updateuser that later queries send.
        val userId: String by Preference("applyUserId", "")
        contactsBean.run {
            serialno = serialNo
            participantname = name
            participantphone = phone
            participantstatus = status
            // Links the contact to the applicant through customerid, the field getContactList
            // queries by.
            relativeserialno = mMasterPerson.customerid
            updateuser = userId
            province = address.province
            city = address.city
            area = address.district
            township = address.township
            street = address.street
            cell = address.cell
            room = address.room
            // The stored address is the base text plus township, street, cell and room joined in
            // that order, each passed through StringUtils.getNotNullString first.
            participantadd = StringUtils.getNotNullString(address.address) + StringUtils.getNotNullString(address.township) +
                    StringUtils.getNotNullString(address.street) + StringUtils.getNotNullString(address.cell) + StringUtils.getNotNullString(address.room)
        }

        return contactsBean
    }
}
