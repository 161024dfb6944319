/*
 * Drives the loan fee screen: it reads field values from the view, checks them, and turns them
 * into model or OCR requests, handing each result back through a view callback. Saving and the
 * four-elements check share one path: saveVerify gates the input, then getJsonParam fills in the
 * view's LoanInfoBean and wraps it, together with a RequestCompactSave, in one JSON body. Bank
 * card scanning is a chain of requestAndroidPermission, then getTencentSign, then startOcrScan,
 * with mNonce shared by the last two. Every Rx chain ends with a transformer bound to the
 * activity's destroy event.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.Manifest
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.text.TextUtils
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.BankBean
import com.dalronor.BillOfLade.bean.create_apply.BusinessTypeInfoBean
import com.dalronor.BillOfLade.bean.create_apply.CostCalcResultBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TermBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.LoansDataModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestCompactSave
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataFeeListActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.WbCloudOcrSDK.OcrLoginListener
import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import org.json.JSONObject
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The presenter owns no screen data apart from mNonce; every other value is read from the view at
 * the moment of the call, so results always reflect the current form contents.
 */
class LoansFeeListPresenter : BasePresenter<LoansDataFeeListActivity, LoansDataModel>() {

    /**
     * Random nonce written by getTencentSign and read by startOcrScan. The SDK bundle must use the
     * same nonce that was signed, so startOcrScan only works correctly after getTencentSign has
     * set it.
     */
    private var mNonce: String = ""

    // 查询产品配置
    fun getProductConfigData() {
        val loanBean = view.getLoanInfoBean()
        val params = HashMap<String, Any?>()
        params["ishelpcredit"] = loanBean.putoutcooperationmode
        params["helpcreditcompany"] = loanBean.helpcreditcompany
        params["carstatus"] = loanBean.carstatus
        params["typeno"] = view.getTypeNo()
        params["term"] = view.getLoanPeriods()

        // The product config result goes to queryProductConfigSuccess. Any error is first handed
        // to RxSubscribe's own onError and then reported through queryProductConfigFailed.
        model.queryLoanInfoInfo(params)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ProductConfigNapeBean>() {

                override fun call(result: ProductConfigNapeBean) {
                    view.queryProductConfigSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.queryProductConfigFailed()
                }
            })
    }

    // 保存融资信息
    fun saveLoanInfo() {
        val loanInfoBean = view.getLoanInfoBean()
        val feeList = view.getTermLibraryListBeans()
        val termBean = view.getTermBean()

        // saveVerify shows its own toast and returns false on the first bad field, so nothing is
        // sent then. getJsonParam returns null when the business type is not loaded yet; that case
        // also ends here without a request.
        if (saveVerify(feeList, loanInfoBean, termBean)) {
            val param = getJsonParam(loanInfoBean, feeList, termBean) ?: return
            model.saveLoanInfo(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {

                    override fun call(result: String) {
                        view.saveLoanInfoSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only ApiException errors reach the view here. A null errorMsg is
                        // ignored. Code 502 with a non-empty message opens the help-company list
                        // using that message, and any other code shows the message as a failure
                        // hint.
                        if (e is ApiException) {
                            val message = e.errorMsg ?: return // 错误信息为空时不处理
                            if (e.code == 502 && !TextUtils.isEmpty(message))
                                view.showHelpCompanyList(message)
                            else
                                view.checkFailedHint(message)
                        }
                    }
                })
        }
    }

    /**
     * Builds the body shared by saveLoanInfo and fourElementsCheck. It has side effects: it
     * overwrites fields on the LoanInfoBean it is given, and it can start a product config query.
     * The result has two keys: "contractVerification", which holds the serialized
     * RequestCompactSave, and "businessContractUpdate", which holds the serialized LoanInfoBean.
     */
    private fun getJsonParam(loanInfoBean: LoanInfoBean, feeList: ArrayList<ProductTermLibraryBean>, termBean: TermBean?): JSONObject? {
        val appBean = view.getCreateAppBean()
        var businessTypeInfoBean: BusinessTypeInfoBean? = view.getBusinessTypeInfoBean()
        // 若为null，则进行查询融资信息
        if (businessTypeInfoBean == null) {
            getProductConfigData() // 查询产品配置
            return null
        }
        // 共同参数set
        loanInfoBean.apply {
            paymentrate = view.getFirstPaymentRatio()
            paymentsum = view.getFirstPaymentAmount()
            periods = view.getLoanPeriods()
            creditrate = view.getLendingRates()
            businesssum = view.getLoanAmount()
            monthrepayment = view.getMonthlyRepaymentAmount() // 月供
            monthrepayment2 = view.getMonthlyRepaymentInterest() // 月还利息
            finalrate = businessTypeInfoBean.floatingrate      // 融资利率
            accountexpenses = termBean?.accountexpenses // 账户管理费
            customerexpenses = termBean?.customerexpenses
            certid = appBean.certid
            customername = appBean.customername

            replacename = view.getLoanPersonName()
            // The help-credit company is kept only when the application's putoutcooperationmode is
            // "3"; for any other mode it is sent as an empty string.
            helpcreditcompany = if (appBean.putoutcooperationmode == "3")
                appBean.helpcreditcompany
            else
                ""

            // When isRequired is "0", the reserved phone, the account type "01" and the card
            // number are filled in. Any other value clears every withholding field, including
            // replacename, which was set just above, so those fields are not sent.
            if (isRequired == "0") {
                prePhone = view.getReservedPhone()
                replaceaccounttype = "01"
                replaceaccount = view.getWithholdBankCard()
            } else {
                replacename = null
                payCertId = null
                prePhone = null
                replaceaccounttype = null
                replaceaccount = null
                openbank = null
                openbankname = null
            }
        }

        val contractVerification = RequestCompactSave().apply {
            productid = businessTypeInfoBean.typeno
            versionid = businessTypeInfoBean.typeVersion
            putoutcooperationmode = loanInfoBean.putoutcooperationmode
            helpcreditcompany = loanInfoBean.helpcreditcompany
            term = loanInfoBean.periods
            serialno = appBean.serialno
            brandid = loanInfoBean.brandid
            seriesid = loanInfoBean.seriesid
            typeid = loanInfoBean.typeid
            vehicleprice = loanInfoBean.vehicleprice
            carstatus = loanInfoBean.carstatus
            journey = loanInfoBean.journey
            vehicleinvoicevalue = loanInfoBean.vehicleinvoicevalue
            rateType = businessTypeInfoBean.ratetype
            finalProportion = loanInfoBean.finalProportion
            maketype = loanInfoBean.maketype
            // Inside this apply block, carstatus is the RequestCompactSave field that was copied
            // from loanInfoBean a few lines earlier. That assignment has to come first. Car age is
            // computed only when carstatus is "02"; otherwise it is "0".
            caryear = if (carstatus == "02") calcCarAge(loanInfoBean.carinputdate) else "0"
            periods = loanInfoBean.periods
            checkcarframe = loanInfoBean.carframe
            paymentrate = loanInfoBean.paymentrate
            assessprice = loanInfoBean.assessprice

            // termDto and feeList are set last. The gd-boc branch below may replace feeList with a
            // shortened copy.
            this.termDto = termBean
            this.feeList = feeList
        }

        // gd-boc：费用列表最后一项转为 carFee 字段单独传给后台，并从费用列表中移除
        if (!TextUtils.isEmpty(loanInfoBean.helpcreditcompany) && loanInfoBean.helpcreditcompany == "gd-boc") {
            // A copy is trimmed, so the view's own feeList keeps its last item. For example, with
            // fees [A, B, C], C's amount becomes isCarFee on both beans and only [A, B] is sent as
            // the fee list.
            val newFeeList = ArrayList<ProductTermLibraryBean>()
            newFeeList.addAll(feeList)
            val last = feeList.size - 1
            val carFee = DataDictionaryUtils.getIsCarFeeCodeByText(newFeeList[last].amount)
            newFeeList.removeAt(last)
            loanInfoBean.isCarFee = carFee
            contractVerification.isCarFee = carFee
            contractVerification.feeList = newFeeList
        }

        // Both beans are serialized with Gson and reparsed, so the nested JSONObjects carry only
        // the fields that Gson writes.
        val contractVerificationJson = JSONObject(GsonUtil.toJson(contractVerification))

        val businessContractUpdateJson = JSONObject(GsonUtil.toJson(loanInfoBean))

        return JSONObject().apply {
            put("contractVerification", contractVerificationJson)
            put("businessContractUpdate", businessContractUpdateJson)
        }
    }

    // 费用试算
    fun calculateCostAmount() {
        // Only the period and down-payment ratio are needed for the trial calculation. Fee items
        // and withholding fields are not checked here.
        if (!inputVerify()) return

        // Lifecycle binding here goes through view.bindUntilEvent(DESTROY) instead of
        // bindUntilOnDestroyEvent. Errors are turned into a message string for
        // calculateCostItemFailed.
        model.calculateCostAmount(view.getCalculateParam())
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : RxSubscribe<CostCalcResultBean>() {

                override fun call(result: CostCalcResultBean) {
                    view.calculateCostItemSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.calculateCostItemFailed(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    // 提交到决策引擎
    fun submitToDecisionEngine() {
        // Delegated read from Preference under the key "applyUserId", defaulting to "". The value
        // is read when userId is used at params["loginUserId"].
        val userId by Preference("applyUserId", "")
        val appBean = view.getCreateAppBean()
        val params: HashMap<String, Any?> = HashMap()
        params["serialno"] = appBean.serialno
        params["replaceName"] = appBean.customername
        params["userId"] = appBean.manageuserid
        params["loginUserId"] = userId
        params["status"] = "Y"

        // Unlike the other requests, this chain has no DataTransformer, so the subscriber receives
        // the whole BaseBean<String>. Its content is not inspected: any successful emission counts
        // as success.
        model.submitToDecisionEngine(params)
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<BaseBean<String>>() {

                override fun call(result: BaseBean<String>) {
                    view.submitToDecisionEngineSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.checkFailedHint(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    // 查询代扣开户银行列表
    fun getBankList() {
        val appBean = view.getCreateAppBean()
        val params = HashMap<String, Any?>()
        // The bank list is filtered by the application's helpcreditcompany, which is sent as
        // "itemno".
        params["itemno"] = appBean.helpcreditcompany
        model.queryBankList(params)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<BankBean>>() {
                override fun call(result: List<BankBean>) {
                    view.queryBankListSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    // 获取代扣账户名称列表
    fun getLoanAccountNameList() {
        val appBean = view.getCreateAppBean()
        val params: HashMap<String, Any?> = HashMap()
        params["serialno"] = appBean.serialno

        model.queryLoanAccountNameList(params)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<GuarantorBean>>() {

                override fun call(result: List<GuarantorBean>) {
                    view.queryLoanAccountNameListSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    // 四要素校验
    fun fourElementsCheck() {
        // Runs the same validation and builds the same JSON body as saveLoanInfo, but posts it to
        // the four-elements check. Every error, whatever its type, ends in
        // fourElementsCheckFailed.
        val loanBean = view.getLoanInfoBean()
        val feeList = view.getTermLibraryListBeans()
        val termBean = view.getTermBean()

        if (!saveVerify(feeList, loanBean, termBean)) return

        val param = getJsonParam(loanBean, feeList, termBean) ?: return
        // No DataTransformer here either; success is any emission of the raw BaseBean.
        model.fourElementsCheck(param)
            .compose(NetTransformer())
            .compose(view.progressTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<BaseBean<String>>() {

                override fun call(result: BaseBean<String>) {
                    view.fourElementsCheckPass()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.fourElementsCheckFailed()
                }
            })
    }

    /**
     * A lighter form of saveVerify, used only before the cost trial. It checks the same period and
     * ratio fields in the same order, so the toasts match.
     */
    private fun inputVerify(): Boolean {
        if (TextUtils.isEmpty(view.getLoanPeriods())) {
            view.showToast("请选择融资期数")
            return false
        }

        if (TextUtils.isEmpty(view.getFirstPaymentRatio())) {
            view.showToast("请输入首付款比例")
            return false
        }
        return true
    }

    // 输入验证
    private fun saveVerify(feeList: List<ProductTermLibraryBean>?, loanBean: LoanInfoBean, termBean: TermBean?): Boolean {
        // A missing TermBean produces the same toast as an empty period field, since both mean no
        // period has been chosen.
        if (termBean == null) {
            view.showToast("请选择融资期数")
            return false
        }

        if (TextUtils.isEmpty(view.getLoanPeriods())) {
            view.showToast("请选择融资期数")
            return false
        }

        if (TextUtils.isEmpty(view.getFirstPaymentRatio())) {
            view.showToast("请输入首付款比例")
            return false
        }

        // Fee items are checked in list order, and the first empty or bad amount stops validation.
        // An empty or null list passes.
        feeList?.let {
            for (feeBean: ProductTermLibraryBean in feeList) {
                if (TextUtils.isEmpty(feeBean.amount)) {
                    view.showToast("费用信息：" + feeBean.termname + " 不能为空")
                    return false
                }
                // The non-null assertion is reached only after the isEmpty check above has ruled
                // out null. The item whose termid is "IsCarFee" may hold non-numeric text, because
                // its value is a dictionary label.
                if (!RegexUtil.isNumeric(feeBean.amount!!) && feeBean.termid != "IsCarFee") {
                    view.showToast("费用项：" + feeBean.termname + " 输入错误")
                    return false
                }
            }
        }

        // isRequired "1" skips all withholding-account checks, so only period, ratio and fee items
        // apply.
        if (loanBean.isRequired == "1")
            return true

        if (TextUtils.isEmpty(view.getLoanPersonName())) {
            view.showToast("请选择代扣账户名称")
            return false
        }

        if (TextUtils.isEmpty(view.getBankName())) {
            view.showToast("请选择代扣开户银行")
            return false
        }

        // The card number must be non-empty and pass RegexUtil.checkBankCard. The phone check
        // below follows the same pattern with isLegalPhone.
        if (TextUtils.isEmpty(view.getWithholdBankCard()) || !RegexUtil.checkBankCard(view.getWithholdBankCard())) {
            view.showToast("请输入正确的银行卡号")
            return false
        }

        if (TextUtils.isEmpty(view.getReservedPhone()) || !RegexUtil.isLegalPhone(view.getReservedPhone())) {
            view.showToast("请输入预留手机号码")
            return false
        }

        return true
    }

    /**
     * Asks for storage and camera permissions before bank card OCR. Being granted continues with
     * getTencentSign. On denial, a dialog appears only when some permission is permanently denied;
     * otherwise nothing happens.
     */
    fun requestAndroidPermission() {
        AndPermission.with(view)
            .runtime()
            .permission(WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .rationale(RuntimeRationale())
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    getTencentSign()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }
            })
            .start()
    }


    fun getTencentSign() {
        view = view
        // A new 32-letter nonce is made on each call and kept in mNonce, because the signing
        // request and the later SDK start must use the same value.
        mNonce = StringUtils.randomAlphabetic(32)
        val params: HashMap<String, String> = OCRModel().getOcrSignParams(mNonce)

        OCRModel().requestOcrSign(params)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(view.progressTransformer)
            .subscribe(object : RxSubscribe<SignResponse>() {

                // An empty nonceSign counts as failure even though the request itself succeeded,
                // and the scan is not started.
                override fun call(result: SignResponse) {
                    val message = result.nonceSign
                    if (!TextUtils.isEmpty(message)) {
                        startOcrScan(message)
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

    // 启动OCR SDK
    fun startOcrScan(sign: String) {
        // Uses the sign from getTencentSign together with the stored mNonce. The SDK's login must
        // succeed before the bank-side scan activity can be started.
        val bundle = OCRModel().getStartOcrSDKParamsBundle(sign, mNonce)
        WbCloudOcrSDK.getInstance().init(view, bundle, object : OcrLoginListener {
            override fun onLoginSuccess() {
                WbCloudOcrSDK.getInstance().startActivityForOcr(view, object : WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(errorCode: String, errorMessage: String) {
                        // Error code "0" is success. The recognized card number then fills the
                        // withholding card field, and an empty number is reported as a failed
                        // recognition.
                        if ("0" == errorCode) {
                            val ocrResult = WbCloudOcrSDK.getInstance().bankCardResult
                            val code = ocrResult.bankcardNo
                            if (!TextUtils.isEmpty(code)) {
                                view.setWithholdBankCard(code)
                            } else
                                view.showToast("识别银行卡失败")
                        } else {
                            view.showToast("识别失败")
                        }
                    }
                }, WBOCRTYPEMODE.WBOCRSDKTypeBankSide)
            }

            override fun onLoginFailed(errorCode: String, errorMessage: String) {
                // Login failures show the raw error code followed by the text from
                // OCRModel.getOcrErrorMsg for that code.
                view.showToast(errorCode + ":" + OCRModel.getOcrErrorMsg(errorCode))

            }
        })
    }


    companion object {
        /**
         * 计算车龄：入库日期到当前日期的天数按 365 天整除得到的年数；日期解析失败返回 "0"
         */
        @SuppressLint("SimpleDateFormat")
        fun calcCarAge(inputDate: String): String {
            return try {
                val sf = SimpleDateFormat("yyyy-MM-dd")
                val instance: Calendar = Calendar.getInstance()
                val bigDecimal =
                    BigDecimal((DateUtil.getGapCount(sf.parse(inputDate), instance.time) / 365).toDouble())
                bigDecimal.setScale(2, 4).toDouble().toString()
            } catch (e: ParseException) {
                e.printStackTrace()
                "0"
            }
        }
    }
}
