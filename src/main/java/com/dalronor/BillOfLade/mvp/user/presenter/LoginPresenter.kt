/*
 * Drives the login screen. It fetches server-side permission switches, asks the user for the
 * matching runtime permissions, and when coarse location is granted starts Baidu location updates
 * that write the position into this presenter and into a stored CityBean row. login() packs the
 * device IMEI, the user name, the MD5 of the password and the latest coordinates into one reused
 * RequestLoginBean and posts it. On success it saves the account and sets common HTTP headers from
 * the returned user id. The coordinates stay "0" until the first fix arrives, so the order of
 * calls decides what login sends.
 */
package com.dalronor.BillOfLade.mvp.user.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.CityBean
import com.dalronor.BillOfLade.mvp.user.model.bean.PermissionBean
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestLoginBean
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.model.bean.VersionBean
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.AppInfoUtil
import com.dalronor.BillOfLade.utils.BaiduLocationUtil
import com.dalronor.BillOfLade.utils.MD5Util
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.SPUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.yanzhenjie.permission.AndPermission
import org.litepal.LitePal

class LoginPresenter : BasePresenter<LoginActivity, UserModel>() {

    /**
     * Created by startLocation and cleared by stopLocation; null means this presenter has no
     * location client running.
     */
    private var mLocationClient: LocationClient? = null
    /**
     * One request object is reused for every login; verifyAccount overwrites all of its fields
     * before each send.
     */
    private val mLoginBean = RequestLoginBean()
    /**
     * Kept as strings because they go straight into the request; "0" is what login sends while no
     * location fix has been received.
     */
    private var mLongitude = "0"
    private var mLatitude = "0"

    @SuppressLint("CheckResult")
    fun login() {
        // Must run first so the request carries the current input and the latest coordinates, for
        // example "0" and "0" when location was never started.
        verifyAccount()
        model.login(mLoginBean).compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view)) //加载动画
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<UserBean>() {
                    override fun call(result: UserBean) {
                        //保存账号密码
                        var username: String by Preference("phone", "")
                        // Saved under the same "phone" key that FeedbackPresenter and
                        // ModifyPasswordPresenter read as the account. The !! throws if the user
                        // name taken in verifyAccount was null.
                        username = mLoginBean.username!!
                        var password: String by Preference("MD5Password", "")
                        password = view.getPassword()
                        //设置请求头
                        AppConfig.setCommonHttpHeaders(result.id)
                        view.showLoginResult(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 开启定位
     * */
    private fun startLocation() {
        //定位初始化
        mLocationClient = LocationClient(view)
        //通过LocationClientOption设置LocationClient相关参数
        mLocationClient?.locOption = BaiduLocationUtil.bdClicentOption()
        //注册定位监听
        mLocationClient?.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(bdLocation: BDLocation) {
                //获取经纬度信息
                mLongitude = bdLocation.longitude.toString()
                mLatitude = bdLocation.latitude.toString()
                val cityCode = bdLocation.cityCode //获取城市编码
                val city = bdLocation.city//获取城市名称
                val street = bdLocation.street//街道
                // The location is kept in a single LitePal row with id 1. If no such row is found,
                // an empty CityBean is saved first, and then the fields are written through
                // update(1L).
                var cityBean = LitePal.find(CityBean::class.java, 1L)
                if (cityBean == null) {
                    cityBean = CityBean()
                    cityBean.save()
                }
                cityBean.name = city
                cityBean.code = cityCode
                cityBean.longitude = mLongitude
                cityBean.latitude = mLatitude
                cityBean.street = street
                cityBean.update(1L)
            }
        })
        //开始定位
        mLocationClient?.start()
    }

    /**
     * 获取服务端配置的权限
     * */
    @SuppressLint("CheckResult")
    fun requestServerConfigPermission() {
        model.permissionList.compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<PermissionBean>>() {
                    override fun call(result: List<PermissionBean>) {
                        // READ_PHONE_STATE is always requested, and the other permissions are
                        // added only when their server switch is "Y". Example: get_mail_list "Y"
                        // with get_positioning_service "N" requests phone state and contacts, and
                        // stores access_coarse_location_is_open as false.
                        val permissionList = arrayListOf(Manifest.permission.READ_PHONE_STATE)
                        for (permissionBean in result) {
                            if (permissionBean.basicAuthorityCode == "get_mail_list") {
                                // A status other than "Y" stores the flag as false right away. A
                                // "Y" sets it to true only later, in requestPermission, once the
                                // user has granted the permission.
                                if (permissionBean.status == "Y") {
                                    permissionList.add(Manifest.permission.READ_CONTACTS)
                                } else {
                                    SPUtil.putBoolean(view, "read_contacts_permission_is_open", false)
                                }
                            }
                            if (permissionBean.basicAuthorityCode == "get_positioning_service") {
                                if (permissionBean.status == "Y") {
                                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                } else {
                                    SPUtil.putBoolean(view, "access_coarse_location_is_open", false)
                                }
                            }
                        }
                        if (permissionList.isNotEmpty()) {
                            requestPermission(permissionList)
                        }
                    }
                })
    }

    /**
     * 动态申请权限
     * */
    private fun requestPermission(needPermission: ArrayList<String>) {
        AndPermission.with(view)
                .runtime()
                .permission(needPermission.toTypedArray())
                .rationale(RuntimeRationale())//拒绝设定指示器
                .onGranted {
                    // Location starts only when coarse location is among the granted permissions;
                    // a grant of background location alone does not start it.
                    if (it.isNotEmpty()) {
                        if (it.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            SPUtil.putBoolean(view, "access_coarse_location_is_open", true)
                            startLocation()
                        }
                        if (it.contains(Manifest.permission.READ_CONTACTS)) {
                            SPUtil.putBoolean(view, "read_contacts_permission_is_open", true)
                        }
                    }
                }  //同意权限组
                .onDenied { grantPermissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, grantPermissions)) {
                        // The dialog appears only when AndPermission reports one of the denied
                        // permissions as always denied; an ordinary denial shows nothing.
                        UIUtil.showPermissionDialog(view, grantPermissions)
                    }
                }   //拒绝权限组
                .start()
    }

    /**
     * 检查是否有新版本
     * */
    @SuppressLint("CheckResult")
    fun checkNewAppVersion() {
        model.getNewVersionAppInfo().compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<VersionBean>() {
                    override fun call(result: VersionBean) {
                        val apkVersion = AppInfoUtil.getAppVersionName(view)
                        // A null or empty itemNo ends the check silently, which also keeps the !!
                        // below from throwing.
                        if (!TextUtils.isEmpty(result.itemNo)) {
                            // The new-version prompt is shown only when AppInfoUtil.isOlderVersion
                            // reports the installed version name as older than the server's
                            // itemNo.
                            if (AppInfoUtil.isOlderVersion(apkVersion, result.itemNo!!)) {
                                view.showIsNewVersion(result)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.showFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    private fun verifyAccount() {
        mLoginBean.imei = AppInfoUtil.getDeviceImie() //手机IMEI号
        mLoginBean.username = view.getUserName()  //输入用户名
        mLoginBean.latitude = mLatitude
        mLoginBean.longitude = mLongitude
        // Only the 32-character lowercase MD5 digest of the entered password goes into the
        // request, never the typed text.
        val mf = MD5Util.md5To32Lower(view.getPassword())  //MD5加密
        mLoginBean.password = mf
    }

    fun stopLocation() {
        // run works on the client only when it is non-null: it stops the client and drops the
        // reference, so a second call does nothing.
        mLocationClient?.run {
            stop()
            mLocationClient = null
        }
    }
}
