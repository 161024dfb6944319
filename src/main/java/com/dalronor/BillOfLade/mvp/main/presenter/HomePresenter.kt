package com.dalronor.BillOfLade.mvp.main.presenter

import android.provider.ContactsContract
import cn.jpush.android.api.JPushInterface
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.main.model.bean.BannerBean
import com.dalronor.BillOfLade.mvp.main.ui.fragment.HomeFragment
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable

/**
 * 首页 fragment 的 presenter：轮播图、热门产品、未读消息、推送标签、通讯录
 */
class HomePresenter : BasePresenter<HomeFragment, MainModel>() {

    fun getBannerList() {
        model.getBannerList()
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<ArrayList<BannerBean>>() {
                    override fun call(result: ArrayList<BannerBean>) {
                        view.showBannerData(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun getHotProductLst() {
        model.getHotProductList()
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<ArrayList<ProductChildBean>>() {
                    override fun call(result: ArrayList<ProductChildBean>) {
                        view.queryHotProductSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 未读消息数，大于 0 时显示红点
     */
    fun getUnreadMsg() {
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, String>()
        infoMap["userName"] = userPhone
        model.getUnreadMsgCount(infoMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<String>() {
                    override fun call(result: String) {
                        view.showMsgCount((result.toIntOrNull() ?: 0) > 0)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d("未读消息数查询失败")
                    }
                })
    }

    /**
     * 极光推送：别名为登录手机号（序号 10002），标签为当前展厅（序号 10001），退出登录时按同样的序号清除
     */
    fun setJPushTag() {
        val userPhone by Preference("phone", "")
        val storeCode by Preference("store_code_key", "")
        val context = view.activity ?: return
        if (userPhone.isNotEmpty()) {
            JPushInterface.setAlias(context, 10002, userPhone)
        }
        if (storeCode.isNotEmpty()) {
            JPushInterface.setTags(context, 10001, setOf(storeCode))
        }
    }

    /**
     * 登录时获得读取通讯录权限（read_contacts_permission_is_open）后，上传手机通讯录
     */
    fun updateContacts() {
        val contactsPermissionOpen by Preference("read_contacts_permission_is_open", false)
        val context = view.activity ?: return
        if (!contactsPermissionOpen) {
            return
        }
        val resolver = context.contentResolver
        Observable.fromCallable {
            val contacts = ArrayList<HashMap<String, String>>()
            resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    contacts.add(hashMapOf("name" to (cursor.getString(0) ?: ""), "phone" to (cursor.getString(1) ?: "")))
                }
            }
            contacts
        }
                .flatMap { model.savePhoneContacts(it) }
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        MLog.d("通讯录上传成功")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d("通讯录上传失败")
                    }
                })
    }
}
