/*
 * Presenter for the address edit screen. It reads the address fields from the view, builds them
 * into an AddressBean, saves it through the model, loads area data, and looks up a stored address
 * by serial number. Area data is cached in a static field on QdbApplicationLike, so later calls
 * skip the network. Each request is bound to the activity's DESTROY event and reports back through
 * view callbacks, or through a toast on error.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.AddressModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressSelectBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.GsonUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.schedulers.Schedulers

/**
 * @desc : 添加地址
 */
class AddressEditPresenter : BasePresenter<AddressEditActivity, AddressModel>() {
    /**
     * These four fields are set only inside addressBean(). Reading any of them before the first
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var township: String
    lateinit var street: String
    lateinit var community: String
    lateinit var hoursNumber: String

    /**
     * 获取填写的地址信息
     * @param type 用来区分保存地址和拿到要编辑的地址信息
     */
    fun addressBean(type: Int): AddressBean {
        val contractNo = view.getContractNo()
        val addressBean = view.getAddressBean()
        var slvArea = view.getSlvArea()
        township = view.getSlvTownship()
        street = view.getSlvStreet()
        community = view.getSlvCommunity()
        hoursNumber = view.getSlvHoursNumber()

        addressBean.contractNo = contractNo
        // The community text goes into cell and the hoursNumber text goes into room. The bean
        // keeps each part separately as well as in the combined address.
        addressBean.cell = community
        addressBean.township = township
        addressBean.street = street
        addressBean.room = hoursNumber
        // For any type other than 20 or 21, the parts are appended to the area text. For example,
        // area "A", township "B", street "C", community "D" and room "E" give the address "ABCDE".
        // For 20 and 21 the area text is stored unchanged.
        if (type != 20 && type != 21) {
            slvArea += township + street + community + hoursNumber
            addressBean.address = slvArea
        } else //编辑地址需要直接注入地址信息
        {
            addressBean.address = slvArea
        }
        return addressBean
    }

    /**
     * 保存地址
     */
    fun saveAddress() {
        // -1 is neither 20 nor 21, so the saved address is the full concatenation.
        val addressBean = addressBean(-1)
        // Province is never set here; it comes from the bean the view returns. If it is empty, no
        // request is sent and only the toast appears.
        if (TextUtils.isEmpty(addressBean.province)) {
            view.showToast("请选择所属地区")
        } else {
            model.saveAddress(addressBean)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<String>() {
                        override fun call(result: String) {
                            // The string the server returns becomes the serialNo of the same bean,
                            // which is then handed back to the view.
                            addressBean.serialNo = result
                            view.saveOrUpdateAddressSuccess(addressBean)
                        }

                        // super.onError runs first, then the toast shows the message that
                        // ExceptionHandle derives from the exception.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * 判断地址栏数据是否为空
     */
    fun contentIsEmpty(): Boolean {
        val slvArea = view.getSlvArea()
        val slvTownship = view.getSlvTownship()
        val slvStreet = view.getSlvStreet()
        val slvCommunity = view.getSlvCommunity()
        val slvHoursNumber = view.getSlvHoursNumber()
        // This returns true only when all five fields are empty; any one non-empty field makes it
        // false.
        return (TextUtils.isEmpty(slvArea)
                && TextUtils.isEmpty(slvTownship)
                && TextUtils.isEmpty(slvStreet)
                && TextUtils.isEmpty(slvCommunity)
                && TextUtils.isEmpty(slvHoursNumber))
    }

    /**
     * 获取全部城市数据
     */
    fun getAllAreaData() {
        // Two calls made before the first response arrives will both fetch, because the cache is
        // filled only on success.
        if (QdbApplicationLike.mAddressSelectBean == null) {
            MainModel().getAllAreaData()
                    .subscribeOn(Schedulers.io())
                    .map { json ->
                        var result: AddressSelectBean? = null
                        // The JSON is wrapped in a base bean first; its data field is cast to
                        // String and parsed into the area structure.
                        val bean = GsonUtil.toJsonBaseBean(json)
                        if (bean.data != null) {
                            // When data is null the map fails, and RxJava 2 delivers the error to
                            // onError.
                            result = AddressModel.parseAreaJson(bean.data as String)
                        }
                        result!!
                    }
                    .compose(NetTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<AddressSelectBean>() {
                        override fun call(result: AddressSelectBean) {
                            view.handlerCitySuccess(result)
                            // The view is notified before the result is cached. A failed fetch
                            // leaves the cache null, so the next call retries.
                            QdbApplicationLike.mAddressSelectBean = result
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            val mAddressSelectBean = QdbApplicationLike.mAddressSelectBean
            if (mAddressSelectBean != null) {
                view.handlerCitySuccess(mAddressSelectBean)
            }
        }
    }

    /**
     * 根据流水号查询地址
     */
    fun queryAddressById() {
        val serialNo = view.getSerialNo()
        // TextUtils.isEmpty is true for null, so this check is what keeps the !! below from
        // throwing. An empty serial number sends no request at all.
        if (!TextUtils.isEmpty(serialNo)) {
            val map = HashMap<String, String>()
            map["serialNo"] = serialNo!!
            // Unlike saveAddress, this request goes through the view's
            // multipleStatusViewTransformer rather than its progress transformer.
            model.queryAddressById(map)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(view.multipleStatusViewTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<AddressBean>() {
                        override fun call(result: AddressBean) {
                            view.queryAddressByIdSuccess(result)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }
}
