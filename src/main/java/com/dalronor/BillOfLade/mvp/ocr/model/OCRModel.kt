/*
 * Sends licence-recognition and signing-token requests, and builds the parameter maps and Bundles
 * used to launch the OCR and face-verification SDKs. Each request method posts a caller-supplied
 * map through RxUtils.postRequest and passes a Gson TypeToken, so the reply is parsed into the
 * matching BaseBean type. getOcrSignParams and both bundle builders share the stored userId and
 * OcrConfig.APP_ID. The bundle builders also share the same IP and location logic: the location
 * comes from the CityBean row with id 1. The companion object turns SDK error codes into
 * user-facing messages.
 */
package com.dalronor.BillOfLade.mvp.ocr.model

import android.os.Bundle
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.ocr.model.entity.BusinessLicense
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.user.model.bean.CityBean
import com.dalronor.BillOfLade.utils.NetworkUtil
import com.dalronor.BillOfLade.utils.Preference
import com.google.gson.reflect.TypeToken
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import com.webank.mbank.ocr.WbCloudOcrSDK
import io.reactivex.Observable
import org.litepal.LitePal

class OCRModel {
    /**
     * Backed by the Preference delegate under the key applyUserId. The same value goes into the
     * sign parameters and into both SDK InputData objects.
     */
    val userId by Preference("applyUserId", "")

    /**
     * The anonymous TypeToken subclass keeps the generic BaseBean<BusinessLicense> type at
     * runtime, which a plain class literal would lose.
     */
    fun discernBusinessLicense(paramsMap: Map<String, Any?>): Observable<BaseBean<BusinessLicense>> {
        val type = object :
            TypeToken<BaseBean<BusinessLicense>>() {}.type
        return RxUtils.postRequest(
            UrlContent.DISCERN_BUSINESS_LICENSE,
            type,
            paramsMap
        )
    }

    /**
     * Same pattern as the business-licence call, but against the driver-licence endpoint and typed
     * as DriverLicense.
     */
    fun discernDriverLicense(paramsMap: Map<String, Any?>): Observable<BaseBean<DriverLicense>> {
        val type = object :
            TypeToken<BaseBean<DriverLicense>>() {}.type
        return RxUtils.postRequest(
            UrlContent.DISCERN_DRIVER_LICENSE,
            type,
            paramsMap
        )
    }

    /**
     * Posts to the token endpoint and types the reply as SignResponse.
     */
    fun requestOcrSign(paramsMap: Map<String, Any?>): Observable<BaseBean<SignResponse>> {
        val type = object :
            TypeToken<BaseBean<SignResponse>>() {}.type
        return RxUtils.postRequest(
            UrlContent.QUERY_TENCENT_TOKEN,
            type,
            paramsMap
        )
    }

    /**
     * Only builds the map; nothing here sends it. The nonce is taken as given, so the caller
     * controls which nonce goes into it.
     */
    fun getOcrSignParams(nonce: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["appId"] = OcrConfig.APP_ID
        params["userId"] = userId
        params["nonceStr"] = nonce
        params["secret"] = OcrConfig.SECRET
        return params
    }

    /**
     * 返回启动唤起OCR SDK时需要配置的参数
     */
    fun getStartOcrSDKParamsBundle(sign: String, nonce: String): Bundle {
        // Made unique by the clock alone: a call at 1700000000000 ms yields
        // ocr_orderNo1700000000000. Two calls within the same millisecond get the same order
        // number.
        val orderNo = "ocr_orderNo${System.currentTimeMillis()}"
        val ip = "ip=${NetworkUtil.getLocalIpAddress()}"
        // Looks up the row with id 1. If it is missing, find returns null and the fixed fallback
        // text is used instead.
        val cityBean = LitePal.find<CityBean>(CityBean::class.java, 1)
        // With longitude 120.1 and latitude 30.2, this gives lgt=120.1;lat=30.2.
        val location = if (cityBean != null) {
            "lgt=${cityBean.longitude};lat=${cityBean.latitude}"
        } else "lgt=xxx,xxx;lat=xxx.xxx"
        // Arguments are positional, so reordering them silently changes which value fills which
        // field.
        val inputData = WbCloudOcrSDK.InputData(
            orderNo,
            OcrConfig.APP_ID,
            "1.0.0",
            nonce,
            userId,
            sign,
            ip,
            location
        )
        val bundle = Bundle()
        bundle.putSerializable("inputData", inputData)
        bundle.putString("title_bar_color", "#ffffff")
        bundle.putString("title_bar_content", "身份证识别")
        bundle.putString("water_mask_text", "仅供本次业务使用")
        //扫描超时时间，单位：毫秒
        bundle.putLong("scan_time", 20000)
        return bundle
    }

    /**
     * Starts from the two-argument bundle. It adds ocr_flag 2 only when isScanTwoSides is true;
     * otherwise the result is identical to that bundle.
     */
    fun getStartOcrSDKParamsBundle(sign: String, nonce: String, isScanTwoSides: Boolean): Bundle {
        val startOcrSDKParamsBundle = getStartOcrSDKParamsBundle(sign, nonce)
        if (isScanTwoSides) {
            startOcrSDKParamsBundle.putString("ocr_flag", "2")
        }
        return startOcrSDKParamsBundle
    }

    /**
     * 返回启动腾讯智能云活体检测SDK所需的数据
     */
    fun getStartLiveBodySDKParamsBundle(
        sign: String,
        name: String,
        id: String,
        nonce: String,
        orderNo: String
    ): Bundle {
        // Built the same way as in the OCR bundle. Here orderNo comes from the caller instead of
        // being generated.
        val ip = "ip=${NetworkUtil.getLocalIpAddress()}"
        val cityBean = LitePal.find<CityBean>(CityBean::class.java, 1)
        val location = if (cityBean != null) {
            "lgt=${cityBean.longitude};lat=${cityBean.latitude}"
        } else "lgt=xxx,xxx;lat=xxx.xxx"
        val inputData = WbCloudFaceVerifySdk.InputData(
            name,
            "01",
            id,
            orderNo,
            ip,
            location,
            OcrConfig.APP_ID,
            "1.0.0",
            nonce,
            userId,
            sign,
            FaceVerifyStatus.Mode.ACT,
            "YOUR_FACE_VERIFY_LICENCE"
        )
        val bundle = Bundle()
        bundle.putSerializable("inputData", inputData)
        bundle.putBoolean("showSuccessPage", true)
        bundle.putBoolean("showFailPage", true)
        bundle.putString("colorMode", "black")
        bundle.putBoolean("videoCheck", false)
        bundle.putString("compareType", "idCard")
        // These two keys are still present in the Bundle, with null values.
        bundle.putString("sourcePhotoType", null)
        bundle.putString("sourcePhotoStr", null)
        return bundle
    }

    companion object {
        /**
         * Matches the code string exactly, e.g. 200102 returns 识别超时. Any code not listed falls
         * through to the generic login-failure message below.
         */
        fun getOcrErrorMsg(errorCode: String): String {
            when (errorCode) {
                "100101" -> return "无网络、网络异常,请检查网络"
                "100102" -> return "不支持 2G 网络"
                "100103" -> return "获取相机权限失败"
                "100104" -> return "读取手机权限状态异常"
                "100105" -> return "权限异常"
                "100106" -> return "SD写入权限异常"
                "200100" -> return "取消授权"
                "200101" -> return "用户取消操作"
                "200102" -> return "识别超时"
                "-10000" -> return "登录错误"
                "-20000" -> return "传入参数有误"
                "-30000" -> return "内部服务错误"
            }
            return "登录OCR SDK失败,请退出页面后重试"
        }
    }
}
