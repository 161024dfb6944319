/*
 * Runs a face-liveness check for the ID-card holder passed in the launching intent. The calls must
 * come in order. init loads the card bean. requestAndroidPermission asks for storage, camera,
 * microphone and, if enabled, coarse location. Once granted, getTencentSign validates the name and
 * ID number, creates a 32-character nonce and fetches a server signature. startOcrScan passes the
 * signature, name, ID, nonce and a timestamped order number to WbCloudFaceVerifySdk, logs in, and
 * then starts verification. The outcome is sent as an in-app broadcast carrying a flag and the
 * card bean, and the activity then finishes.
 */
package com.dalronor.BillOfLade.mvp.ocr.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.tools.IdentifyCardValidate
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class OcrLiveBodyDetectionPresenter : BasePresenter<OCRFaceVerificationActivity, OCRModel>() {
    /**
     * id, name and mNonce are set in getTencentSign and read with !! in startOcrScan, so
     * startOcrScan throws if it runs before a successful getTencentSign.
     */
    private var id: String? = null
    private var name: String? = null
    private var mNonce: String? = null

    /**
     * Set only by init. getTencentSign and handlerFailedResult fail with an uninitialized-property
     * error if init has not run.
     */
    private lateinit var mUserIdCardData: UserIdCardBean

    fun init() {
        // The non-null cast fails if the extra is absent or of another type.
        mUserIdCardData = view.intent.getSerializableExtra("key_card_front_data") as UserIdCardBean
    }

    fun requestAndroidPermission() {
        val permissionItems = ArrayList<String>()
        permissionItems.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionItems.add(Manifest.permission.CAMERA)
        permissionItems.add(Manifest.permission.RECORD_AUDIO)
        // Read through Preference under "access_coarse_location_is_open", defaulting to false, so
        // location is requested only when this flag is stored as true.
        val isOpenLocation: Boolean by Preference("access_coarse_location_is_open", false)
        if (isOpenLocation) {
            permissionItems.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // Granting starts getTencentSign. On denial, a dialog appears only if some permission is
        // permanently denied; otherwise nothing further happens.
        AndPermission.with(view)
                .runtime()
                .permission(permissionItems.toTypedArray<String>())
                .rationale(RuntimeRationale())
                .onGranted(Action { permissions ->
                    //同意权限回调
                    getTencentSign()
                })
                .onDenied(Action { permissions ->
                    //拒绝权限回调
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        //存在拒绝并且勾选不再提醒的权限
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }).start()
    }

    /**
     * 腾讯云签名生成
     */
    fun getTencentSign() {
        // nonce为32位随机字符串
        // 每次获取sign字段都应该是通过实时向服务器请求获得，而不能从本地直接获取固定字符串
        mNonce = StringUtils.randomAlphabetic(32)

        // The nonce above is regenerated on every call, even when the validation below returns
        // early.
        name = mUserIdCardData.name
        id = mUserIdCardData.cardid
        //校验姓名
        if (name == null || name!!.isEmpty()) {
            view.showToast("用户姓名不能为空")
            return
        }

        if (id == null || id!!.isEmpty()) {
            view.showToast("用户证件号不能为空")
            return
        }
        //校验身份证格式
        if (id!!.contains("x")) {
            // Only a lowercase x is uppercased; for example, an ID ending in "x" becomes one
            // ending in "X" before validation.
            id = id!!.replace('x', 'X')
        }
        // The flow continues only when validate_effective returns a string equal to id; any other
        // return is treated as an invalid number.
        if (IdentifyCardValidate.validate_effective(id!!) != id) {
            view.showToast("用户证件号错误")
            return
        }

        // The same mNonce is later passed into the SDK parameter bundle in startOcrScan.
        val signBody = model.getOcrSignParams(mNonce!!)

        //开启加载框
        model.requestOcrSign(signBody)
                .compose(DataTransformer<SignResponse>())
                .compose(NetTransformer<SignResponse>())
                .compose(view.progressTransformer)
                .compose(view.bindUntilEvent<SignResponse>(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SignResponse>() {
                    override fun call(result: SignResponse) {
                        // A null or empty nonceSign stops the flow with a toast, and the SDK is
                        // not started.
                        val sign = result.nonceSign
                        if (!TextUtils.isEmpty(sign)) {
                            //有了SIGN签名值，就可以调用微众实人民zSDK了
                            startOcrScan(sign)
                        } else {
                            view.showToast("获取OCR签名失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 微众实人民zSDK初始化
     *
     * @param sign
     */
    fun startOcrScan(sign: String) {    // 构造OCR相关的订单号
        // The order number is "livingBody_orderNo" followed by the current milliseconds. It is
        // written onto the card bean once a result arrives.
        val orderNo = "livingBody_orderNo" + System.currentTimeMillis()
        // 构建需要传递给微众SDK的参数bundle
        val data = model.getStartLiveBodySDKParamsBundle(sign, name!!, id!!, mNonce!!, orderNo)

        // init logs in with the parameter bundle; face verification starts only from
        // onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().init(view, data, object : WbCloudFaceVeirfyLoginListner {
            override fun onLoginSuccess() {
                // 初始化成功后，调用startWbFaceVeirifySdk启动人脸识别流程
                // 第二个参数为人脸识别结果回调接口
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view, object : WbCloudFaceVeirfyResultListener {
                    // A null result is only logged, and the activity stays open.
                    override fun onFinish(result: WbFaceVerifyResult?) {
                        if (result != null) {
                            // The order number is stored before either broadcast, so receivers get
                            // it with the bean.
                            mUserIdCardData.orderNumber = orderNo
                            // 获取人脸核身的结果
                            if (result.isSuccess) {
                                MLog.d("刷脸成功! liveRate=" + result.liveRate + "; similarity=" + result.similarity)

                                // A successful check broadcasts flag 2.
                                sendIdSanOrLiveDetectionBroadCast(view, mUserIdCardData, LIVENESS_DETECT_SUCCESS_RESULT_TYPE)
                            } else {
                                // A failed check broadcasts flag 4 through handlerFailedResult.
                                handlerFailedResult(view)
                            }
                            // The activity finishes after both success and failure.
                            view.finish()
                        } else {
                            MLog.d("刷脸结果sdk返回结果为空！")
                        }
                    }
                })
            }

            // A null error shows nothing. The "WBFaceErrorDomainParams" domain gets a
            // parameter-error toast; any other domain shows the code and description.
            override fun onLoginFailed(error: WbFaceError?) {
                //sdk登录失败，可通过以下关键的错误码和错误信实定位问题
                if (error != null) {
                    MLog.d("登录失败！domain=" + error.domain + ";code=" + error.code + " ;desc=" + error.desc + ";reason=" + error.reason)
                    if (error.domain == "WBFaceErrorDomainParams") {
                        view.showToast("传入参数有误！" + error.desc)
                    } else {
                        view.showToast("登录刷脸sdk失败！errorCode= " + error.code + " ;errorMsg=" + error.desc)
                    }
                }
            }
        })
    }

    /**
     * Depends on mUserIdCardData, so init must have run first.
     */
    internal fun handlerFailedResult(activity: Activity) {
        sendIdSanOrLiveDetectionBroadCast(activity, mUserIdCardData, CARD_RESULT_TYPE_FRONT_QUICK)
    }

    companion object {
        /**
         * bundle key
         */
        const val KEY_IS_FORM_GUARANTOR_ADD_ACTIVITY = "key_is_form_guarantor_add_activity"

        //身份证正面快速上传失败
        const val CARD_RESULT_TYPE_FRONT_QUICK = 4
        //活体检测成功
        const val LIVENESS_DETECT_SUCCESS_RESULT_TYPE = 2
        //活体检测失败
        const val LIVENESS_DETECT_FAILED_RESULT_TYPE = 3

        /**
         * setPackage limits delivery to receivers in this app. The flag and the bean, which may be
         * null, are nested in a Bundle under "key_bundle_extra_result".
         */
        fun sendIdSanOrLiveDetectionBroadCast(context: Context, obj: UserIdCardBean?, flag: Int) {
            val intent = Intent()
            intent.action = "update_IdCard_action"
            intent.setPackage(context.packageName)
            val bundle = Bundle()
            bundle.putInt("key_id_san_or_live_detection_flag", flag)
            bundle.putSerializable("key_id_scan_front_result", obj)
            intent.putExtra("key_bundle_extra_result", bundle)
            context.sendBroadcast(intent)
        }
    }

}
