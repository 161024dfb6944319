/*
 * Drives a personal-guarantor detail screen: it loads the saved record, copies form input from the
 * view into a bean and validates it, checks spouse data on the server before saving, and starts an
 * ID-card OCR scan once permissions are granted. mustFieldVerify fills mGuarantorDetail, and both
 * checkSpouseInfo and saveOrUpdateGuarantor call it before they read that bean. The OCR path runs
 * requestAndroidPermission, then getTencentSign, then startOcrScan. The nonce made in
 * getTencentSign is kept in mNonce so the SDK start bundle carries the same nonce the server
 * signed. Each request shows progress through the view and stops when the activity is destroyed.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.GuarantorDetailAsPersonalActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CompanyGuarantorModel
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

class GuarantorDetailAsPersonalPresenter: BasePresenter<GuarantorDetailAsPersonalActivity, CompanyGuarantorModel>() {

    /**
     * Shared by getTencentSign and startOcrScan, which build the sign request and the SDK start
     * bundle from it.
     */
    private val mOcrModel = OCRModel()
    /**
     * Assigned only in mustFieldVerify. Any read before that first call throws
     * UninitializedPropertyAccessException, so readers first call mustFieldVerify and use the bean
     * only when it returns true.
     */
    private lateinit var mGuarantorDetail: MainApplicantBean

    //OCR签名所用随机数
    private var mNonce = ""

    fun queryGuarantorDetail() {
        // The lookup keys come from the guarantor bean the view already holds, not from the form.
        val data = view.getGuarantorBean()
        val params = HashMap<String, String?>()
        params["customerId"] = data.customerid
        params["serialno"] = data.serialno
        // DataTransformer makes this chain emit a bare MainApplicantBean, while the save and
        // spouse-check chains below receive the BaseBean wrapper.
        model.queryPersonalGuarantorDetail(params).compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<MainApplicantBean>(){
                    override fun call(result: MainApplicantBean) {
                        view.getGuarantorDetailSuccess(result)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // The view's success handler is called with null on failure as well, so it
                        // must accept null.
                        view.getGuarantorDetailSuccess(null)
                        view.showToast(ExceptionHandle.handleExceptionMsg(throwable))
                    }

                })
    }

    /**
     * 保存保证人信息
     */
    fun saveOrUpdateGuarantor() {
        if (mustFieldVerify()) {
            // The checked bean goes through MasterPersonModel.getPersonDataByMarriage, and that
            // result, not the raw bean, is serialized as the JSON body.
            val personalDataByMarriage = MasterPersonModel.getPersonDataByMarriage(mGuarantorDetail)
            val strJson = GsonUtil.toJson(personalDataByMarriage)

            model.savePersonalGuarantorDetail(strJson)
                    .compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BaseBean<String>>(){
                        override fun call(result: BaseBean<String>) {
                            view.saveGuarantorDataSuccess()
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            view.showToast(ExceptionHandle.handleExceptionMsg(throwable))
                        }

                    })
        }
    }

    /**
     * Rebuilds the bean from the view on every call, then checks the fields in a fixed order. Only
     * the first failure shows a toast and returns false. The bean is reassigned even when the
     * check fails.
     */
    fun mustFieldVerify(): Boolean {
        mGuarantorDetail = view.getRequestBean()

        //本人信息
        mGuarantorDetail.phone = view.getPhoneNumber()
        mGuarantorDetail.oneselfincome = view.getMonthlyIncome()
        mGuarantorDetail.workcorp = view.getCompanyName()
        mGuarantorDetail.worktel = view.getOfficePhone()
        // Every bean checked here is marked with request type "2" before it is sent.
        mGuarantorDetail.requestType = "2"
        //配偶信息
        mGuarantorDetail.spouseName = view.getSpouseName()
        mGuarantorDetail.spouseCertid = view.getSpouseIdCard()
        mGuarantorDetail.spousetel = view.getSpousePhone()
        mGuarantorDetail.spouseWorkcorp = view.getSpouseCompanyName()

        // The empty check runs before the regex, so an empty phone and a malformed phone get the
        // same message.
        if (TextUtils.isEmpty(mGuarantorDetail.phone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }
        if (!RegexUtil.isLegalPhone(mGuarantorDetail.phone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }
        // marriage, eduexperience, familystatus, addDetail, unitkind, occupation, headship,
        // workAddDetail and postalAddId are not copied in above. They come from
        // view.getRequestBean(), so the view must already hold them.
        if (TextUtils.isEmpty(mGuarantorDetail.marriage)) {
            view.showToast("请选择婚姻状况")
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.eduexperience)) {
            view.showToast("请选择学历")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.oneselfincome)) {
            view.showToast("请输入本人月收入")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.addDetail)){
            view.showToast("请选择住宅地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        // An office phone that fails RegexUtil.isOfficeTel gets the same toast as an empty one.
        if (!RegexUtil.isOfficeTel(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workAddDetail)) {
            view.showToast("请输入保证人单位地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.postalAddId)) {
            view.showToast("请选择通讯地址")
            return false
        }
        // Only marriage "2" requires the spouse fields. For example, marriage "1" returns true
        // here with the spouse checks skipped, but any spouse values read from the view stay in
        // the bean.
        if ("2" != mGuarantorDetail.marriage) {
            return true
        }
        //婚姻状况 已婚 的时候下面信息必填,未婚的时候可以不填
        if (TextUtils.isEmpty(mGuarantorDetail.spouseName)) {
            view.showToast("请输入配偶姓名")
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.spouseCertid) || !RegexUtil.isLegalIdCardCode(mGuarantorDetail.spouseCertid)) {
            view.showToast("请输入配偶正确的身份证号码")
            return false
        }
        // Despite its name, this holds the guarantor's own ID number. genderIsEquals compares it
        // with the spouse's ID, and a true result rejects the form.
        val sex = mGuarantorDetail.certid

        if(StringUtils.genderIsEquals(sex, mGuarantorDetail.spouseCertid)){
            view.showToast("保证人性别与配偶性别相同请修改后重新提交")
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.spousetel) || !RegexUtil.isLegalPhone(mGuarantorDetail.spousetel)) {
            view.showToast("请输入配偶正确的手机号码")
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.spouseWorkcorp)) {
            view.showToast("请输入配偶单位名称")
            return false
        }
        // spouseAddDetail is not copied in above, so it also comes from getRequestBean.
        if (TextUtils.isEmpty(mGuarantorDetail.spouseAddDetail)){
            view.showToast("请输入配偶单位地址")
            return false
        }
        return true
    }

    /**
     * 校验配偶信息,通过后保存
     */
    fun checkSpouseInfo(){
        // The spouse check only runs when the whole form passes. The same rules apply as for a
        // direct save.
        if (mustFieldVerify()) {
            // Read through the Preference delegate under key "applyUserId", defaulting to an empty
            // string. It is sent as the inserting user.
            val userId by Preference("applyUserId", "")
            val params = HashMap<String, String?>()
            params["name"] = mGuarantorDetail.spouseName
            params["cid"] = mGuarantorDetail.spouseCertid
            params["insertName"] = userId
            MasterPersonModel().spouseDataCheck(params)
                    .compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BaseBean<String>>(){
                        override fun call(result: BaseBean<String>) {
                            // saveOrUpdateGuarantor runs mustFieldVerify again, so the form is
                            // re-read from the view before saving.
                            saveOrUpdateGuarantor()
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            // Code 201 goes to the view's spouse-failure handler, and any other
                            // ApiException shows a toast. Other throwable types get only the base
                            // onError handling.
                            if (throwable is ApiException){
                                if (throwable.code == 201){
                                    view.checkSpouseDataFailed()
                                }else{
                                    view.showToast(ExceptionHandle.handleExceptionMsg(throwable))
                                }
                            }
                        }

                    })
        }
    }

    /**
     * 申请 存储读写 及 相机 权限
     */
    fun requestAndroidPermission(){
        // Asks for storage and camera together. Only a full grant continues to getTencentSign, and
        // a denial opens the settings dialog only when a permission is permanently denied.
        AndPermission.with(view)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .rationale(RuntimeRationale())
                .onGranted { getTencentSign() }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }.start()
    }

    /**
     * 调用OCR接口获取签名
     */
    private fun getTencentSign() {
        // A fresh 32-letter nonce is made on each attempt and replaces the previous one.
        // startOcrScan reads this field, so the signature and the SDK bundle share it.
        mNonce = StringUtils.randomAlphabetic(32)
        val params = mOcrModel.getOcrSignParams(mNonce)
        mOcrModel.requestOcrSign(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SignResponse>(){
                    override fun call(result: SignResponse) {
                        val nonceSign = result.nonceSign
                        // An empty signature stops the flow with a toast instead of starting the
                        // SDK.
                        if (!TextUtils.isEmpty(nonceSign)){
                            startOcrScan(nonceSign)
                        }else{
                            view.showToast("获取OCR签名失败")
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        view.showToast(ExceptionHandle.handleExceptionMsg(throwable))
                    }

                })
    }

    /**
     * 调用OCR服务
     */
    fun startOcrScan(sign : String) {
        // Expects getTencentSign to have set mNonce for this signature, because the bundle pairs
        // the sign with the stored nonce.
        val startOcrSDKParamsBundle = mOcrModel.getStartOcrSDKParamsBundle(sign, mNonce)
        WbCloudOcrSDK.getInstance().init(view, startOcrSDKParamsBundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                // The scan screen opens only after the SDK login succeeds, and only for the front
                // side of the ID card.
                WbCloudOcrSDK.getInstance().startActivityForOcr(view, object : WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(errorMsg: String, msg: String) {
                        // A "0" code counts as success and notifies the view. Any other code is
                        // only logged, with no message to the user.
                        if ("0" == errorMsg){
                            view.ocrScanSuccess()
                        }else{
                            MLog.d("识别失败")
                        }
                    }

                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)
            }

            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                // The toast shows the SDK error code plus the text OCRModel.getOcrErrorMsg maps it
                // to, not the SDK's own errorMsg.
                view.showToast(errorCode + ":" + OCRModel.getOcrErrorMsg(errorCode))
            }
        })
    }
}
