/*
 * Drives the first loan-data screen: it reads form fields from the activity, validates them, and
 * sends a chain of Rx network requests whose callbacks report back to the view. A submission
 * starts at checkInputData, passes through mustFieldVerify, commonVerity and compareVehiclePrice,
 * then goes to carVinWithCarModelVerity and submitAllData. From there it may take
 * submitHxRbLoanData, then commonCheckCar and submitLoanData, and each step starts the next only
 * from its success callback. The fee list returned by checkCarInfoChange is kept in mFeeList and
 * read when the loan info is saved. Separate lookups fetch the contract detail, car status
 * options, valuation cities, a used-car valuation, cooperation modes and the production date by
 * VIN, and every request is bound to end on the activity's DESTROY event.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.core_bc.model.LoansDataModel
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.core_bc.model.SelectCarTypeModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStatus
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarVin
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300Car
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300City
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoTempBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestLoanOneCheck
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataOneActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.CityBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.customer.CleanableEditText
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Presenter with LoansDataOneActivity as its view and LoansDataModel as its model; view, model and
 * bindActivityUntilEvent come from BasePresenter.
 */
class LoanDataOnePresenter : BasePresenter<LoansDataOneActivity, LoansDataModel>() {

    /**
     * Fee table from the last successful checkCarInfoChange call. It is null until then and is
     * kept across submissions, so each later call overwrites it. submitLoanData clears the loan's
     * periods when it is null or empty, and passes it to the view.
     */
    private var mFeeList: ArrayList<ProductTermLibraryBean>? = null

    /**
     * 获取合同详情
     */
    fun getCompactDetail() {
        // The map allows null values because it takes the serial number and customer id straight
        // from the create-application bean.
        val map = HashMap<String, String?>()

        map.put("objectno", view.mCreateAppBean.serialno)
        map.put("custid", view.mCreateAppBean.customerid)

        // Uses a new MasterPersonModel rather than the presenter's model, and the view's own
        // progress transformer wraps the request.
        MasterPersonModel()
                .queryCompactDetail(map)
                .compose(DataTransformer<CompactDetailBean>())
                .compose(NetTransformer<CompactDetailBean>())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent<CompactDetailBean>(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<CompactDetailBean>() {
                    override fun call(result: CompactDetailBean) {
                        view.queryCompactDetailSuccess(result)
                    }

                    // On failure the loan bean still gets the serial number and the current user
                    // id, so saves from this screen carry them even without a contract detail.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.mLoanInfoBean.serialno = view.mCreateAppBean.serialno
                        view.mLoanInfoBean.updateuserid = view.mUserId
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 检查用户录入信息正确性(提交一级网点信息)
     */
    fun checkInputData() {
        // Copies the current form values into the view's loan bean before validation. Branch names
        // are trimmed and the frame code is upper-cased, while the contact phone and colour are
        // taken as typed.
        val loanInfoBean = view.getLoanInfoBean()
        loanInfoBean.suborganization = view.findViewById<SingleLineView>(R.id.mSlvSecondaryNetworkBranchName).getEtCenterText().trim()       //二级网点名称
        loanInfoBean.suborganizationsale = view.findViewById<SingleLineView>(R.id.mSlvSecondaryNetworkBranchSalesName).getEtCenterText().trim()          //二级网点销售名称
        loanInfoBean.suborganizationsalephone = view.findViewById<SingleLineView>(R.id.mSlvSecondaryNetworkBranchContactInformation).getEtCenterText()    //联系方式
        loanInfoBean.carcolour = view.findViewById<SingleLineView>(R.id.mSlvCarColour).getEtCenterText()//车辆颜色
        // Read before validation; it decides further down whether the valuation prices are sent.
        val carValuationIsFailed = view.carValuationIsFailed()
        loanInfoBean.transfertimes = view.findViewById<SingleLineView>(R.id.mSlvTransfersCount).getEtCenterText()  //过户次数
        loanInfoBean.carframe = view.findViewById<SingleLineView>(R.id.mSlvVehicleFrameCode).getEtCenterText().toUpperCase()  //车架号
        loanInfoBean.carnumber = view.findViewById<SingleLineView>(R.id.mSlvVehicleIdCode).getEtCenterText().toString().trim()        //车牌号
        // The assessed price comes from a CleanableEditText, not a SingleLineView, and is trimmed.
        loanInfoBean.assessprice = view.findViewById<CleanableEditText>(R.id.mEtSecondHandPrice).text.toString().trim()
        // An empty mileage field is stored as "0". mustFieldVerify still rejects an empty field
        // for used cars, because it reads the view again rather than the bean.
        val journey = view.findViewById<SingleLineView>(R.id.mSlvDrivingDistance).getEtCenterText()
        loanInfoBean.journey = if (TextUtils.isEmpty(journey)) "0" else journey
        loanInfoBean.entryNo = view.findViewById<SingleLineView>(R.id.mSlvImportOderNumber).getEtCenterText()  //进关单号
        loanInfoBean.vehicleinvoicevalue = view.findViewById<SingleLineView>(R.id.mSlvInvoiceAmount).getEtCenterText()  //车辆发票金额
        loanInfoBean.vehicleprice = view.findViewById<SingleLineView>(R.id.mSlvCarPrice).getEtCenterText()  //车辆售价
        // Cooperation mode "1" clears any selected helper company, so the company-specific rules
        // in validation and in submitAllData do not apply to it.
        if ("1" == loanInfoBean.putoutcooperationmode) {
            loanInfoBean.helpcreditcompany = ""
        }
        // Validation shows its own toast for the first rule that fails, and the method stops here
        // before any dialog or request.
        if (!mustFieldVerify(loanInfoBean)) {
            return
        }
        // This loading dialog is hidden by submitLoanData on success, or by verifyCarModelFailed
        // when it shows the car frame list.
        view.showLoadingDialog()

        // Car age is computed only for status "02" (used car, as mapped in getCommonMapBeans),
        // from the registration date via LoansFeeListPresenter.calcCarAge. Every other status
        // sends "0".
        var carAge = "0"
        val carStatus = loanInfoBean.carstatus
        //车龄
        if ("02" == carStatus) {
            val carInputDate = loanInfoBean.carinputdate
            carAge = LoansFeeListPresenter.calcCarAge(carInputDate)
        }
        loanInfoBean.caryear = carAge

        val putOutCooperationMode = loanInfoBean.putoutcooperationmode  //合作方式
        val helpCompanyCode = loanInfoBean.helpcreditcompany            //助贷公司

        /**
         * 请求参数
         */
        val oneCheckParam = RequestLoanOneCheck()
        // The check request mirrors the validated bean, except versionid, which comes from the
        // view's product version.
        oneCheckParam.productid = loanInfoBean.businesstype
        oneCheckParam.versionid = view.mProductVersion
        oneCheckParam.term = loanInfoBean.periods
        oneCheckParam.serialno = loanInfoBean.serialno
        oneCheckParam.brandid = loanInfoBean.brandid
        oneCheckParam.typeid = loanInfoBean.typeid
        oneCheckParam.carstatus = carStatus
        oneCheckParam.journey = loanInfoBean.journey
        oneCheckParam.checkcarframe = loanInfoBean.carframe
        oneCheckParam.vehicleprice = loanInfoBean.vehicleprice
        oneCheckParam.isimportcar = loanInfoBean.isimportcar
        oneCheckParam.carguideprice = loanInfoBean.carguideprice
        oneCheckParam.customertype = loanInfoBean.customertype
        oneCheckParam.putoutcooperationmode = putOutCooperationMode
        oneCheckParam.helpcreditcompany = helpCompanyCode
        oneCheckParam.hangUpFlag = loanInfoBean.hangUpFlag
        oneCheckParam.entryNo = loanInfoBean.entryNo
        oneCheckParam.vehicleinvoicevalue = loanInfoBean.vehicleinvoicevalue
        oneCheckParam.caryear = loanInfoBean.caryear
        // After a successful valuation, the assessed price and the sale price are sent as
        // valuationPrice and vehiclePrice. After a failed valuation they are assigned only for
        // helper companies "picc-hxb", "yq-faf" and "gd-boc". The lowercase vehicleprice field
        // above is set in every case.
        if (!carValuationIsFailed) { //评估成功，保存评估价格
            oneCheckParam.valuationPrice = loanInfoBean.assessprice
            oneCheckParam.vehiclePrice = loanInfoBean.vehicleprice
        } else {
            if (!helpCompanyCode.isNullOrEmpty() && (
                            helpCompanyCode == "picc-hxb"
                                    || helpCompanyCode == "yq-faf"
                                    || helpCompanyCode == "gd-boc"
                            )) {
                oneCheckParam.valuationPrice = loanInfoBean.assessprice
                oneCheckParam.vehiclePrice = loanInfoBean.vehicleprice
            }
        }

        /**
         * 校验车架号与车型是否一致
         */
        carVinWithCarModelVerity(loanInfoBean, oneCheckParam)
    }

    /**
     * 校验车架号与车型是否一致
     */
    private fun carVinWithCarModelVerity(loanBean: LoanInfoBean, oneCheckParam: RequestLoanOneCheck) {
        val putOutCooperationMode = loanBean.putoutcooperationmode  //合作方式
        val helpCompanyCode = loanBean.helpcreditcompany            //助贷公司

        // Used cars ("02") first compare the selected model with the models the server returns for
        // the frame code. Other statuses go straight to submitAllData.
        if (loanBean.carstatus == "02") { //二手车
            val selectCarTypeModel = SelectCarTypeModel()
            selectCarTypeModel.queryCarModelByVin(loanBean.carframe)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<List<CarDetail>>() {
                        override fun call(result: List<CarDetail>) {
                            // An empty model list leaves nothing to compare, so the submission
                            // continues.
                            if (result.isEmpty()) { //空数据，继续往下走
                                submitAllData(putOutCooperationMode, helpCompanyCode, loanBean, oneCheckParam)
                            } else {
                                //二手车 车型编号是否一致 若为否则弹出车型选择列表
                                var carModelSame = false
                                val typeid = loanBean.typeid
                                // One match is enough. The loop does not stop early, but the
                                // outcome is the same; for example, results with typeids A and B
                                // and a selected B set carModelSame to true.
                                for (carModel in result) {
                                    if (carModel.typeid == typeid) {
                                        carModelSame = true
                                    }
                                }
                                //保存到服务器前，检查车型是否一致
                                if (carModelSame) {
                                    // On a match the submission continues. Otherwise the returned
                                    // models are shown in a dialog and the chain ends here.
                                    submitAllData(putOutCooperationMode, helpCompanyCode, loanBean, oneCheckParam)
                                } else {
                                    //展示车型名字列表
                                    view.showCarModelListDialog(result)
                                }
                            }
                        }

                        // A failed model lookup shows a toast and ends the submission.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            submitAllData(putOutCooperationMode, helpCompanyCode, loanBean, oneCheckParam)
        }
    }

    /**
     * Chooses the verification route. Cooperation mode and helper company must both be non-empty,
     * and only "gd-boc", "picc-ccb", "picc-hxb" and "yq-faf" take the extra helper-company step.
     * All other cases, including a mode with no company, go directly to commonCheckCar.
     */
    private fun submitAllData(putOutCooperationMode: String?, helpCompanyCode: String?, loanBean: LoanInfoBean, oneCheckParam: RequestLoanOneCheck) {
        //合作方式+助贷公司,部分助贷公司先提交到专用的校验接口
        if (!TextUtils.isEmpty(putOutCooperationMode) && !TextUtils.isEmpty(helpCompanyCode)) {
            when (helpCompanyCode) {
                "gd-boc",
                "picc-ccb",
                "picc-hxb",
                "yq-faf"
                -> submitHxRbLoanData(loanBean, oneCheckParam)
                else -> commonCheckCar(loanBean, oneCheckParam)
            }
        } else {
            commonCheckCar(loanBean, oneCheckParam)
        }
    }

    /**
     * 提交助贷公司的贷款信息校验（一级网点）
     */
    private fun submitHxRbLoanData(loanBean: LoanInfoBean, oneCheckParam: RequestLoanOneCheck) {
        // Runs four chained requests, each started from the previous one's success: the
        // helper-company check, checkCarInfoChange, saveLoanInfo, then commonCheckCar.
        // commonCheckCar itself repeats checkCarInfoChange and saves the loan again, so mFeeList
        // ends up holding the later result.
        model.submitHxRbLoanData(oneCheckParam)
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    // The success body is not read; only success moves the chain forward.
                    override fun call(result: BaseBean<String>) {
                        val loanInfoTempBean = getLoanInfoTempBean(loanBean)
                        model.checkCarInfoChange(loanInfoTempBean)
                                .compose(NetTransformer())
                                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(object : RxSubscribe<BaseBean<ArrayList<ProductTermLibraryBean>>>() {
                                    override fun call(result: BaseBean<ArrayList<ProductTermLibraryBean>>) {
                                        // Stores the fee list here, though commonCheckCar fetches
                                        // and stores it again afterwards.
                                        mFeeList = result.getData()
                                        model.saveLoanInfo(loanBean)
                                                .compose(NetTransformer())
                                                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                                                    override fun call(result: BaseBean<String>) {
                                                        //提交验车
                                                        commonCheckCar(loanBean, oneCheckParam)
                                                    }

                                                    override fun onError(e: Throwable) {
                                                        super.onError(e)
                                                        // An ApiException from the save goes through
                                                        // verifyCarModelFailed, so code 209 with a
                                                        // multi-line message can open the frame list. Other
                                                        // errors show the handled failure message.
                                                        if (e is ApiException) {
                                                            val code = e.code
                                                            val errorMsg = e.errorMsg
                                                            verifyCarModelFailed(code, errorMsg!!)
                                                        } else {
                                                            view.submitDataFailed(ExceptionHandle.handleExceptionMsg(e))
                                                        }
                                                    }
                                                })
                                    }

                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        view.submitDataFailed(ExceptionHandle.handleExceptionMsg(e))
                                    }
                                })
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.submitDataFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 检测接口失败，返回车架号列表，弹出车架列表选择框
     */
    internal fun verifyCarModelFailed(errorCode: Int, errorMessage: String) {
        // Only code 209 gets the list handling. Any other code shows errorMessage through
        // submitDataFailed.
        if (errorCode == 209) {
            val error = errorMessage
            // The list is used only when the message contains a newline. Code 209 with a
            // single-line or empty message is reported as a plain failure.
            if (!TextUtils.isEmpty(error) && error.contains("\n")) {

                /**
                 * 不匹配车型编号列表
                 */
                val list = ArrayList(listOf(*error.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
                // Each line of the message becomes one entry, with trailing empty lines dropped:
                // "A\nB\n" splits to ["A", "B", ""] and becomes ["A", "B"]. A message such as
                // "\n\n" gives an empty list, and then nothing is shown.
                if (!list.isEmpty()) {
                    // Hides the loading dialog opened in checkInputData before the frame list
                    // dialog is shown.
                    view.hideLoadingDialog()
                    view.showCarFrameListDialog(list)
                }
            } else {
                //车型编号有问题但是没有返回车型编号列表时，toast车型编号错误
                view.submitDataFailed(errorMessage)
            }
        } else {
            view.submitDataFailed(errorMessage)
        }
    }

    //关联验车，成功后检查车辆信息变更并保存贷款信息
    internal fun commonCheckCar(loanBean: LoanInfoBean, oneCheckParam: RequestLoanOneCheck) {
        // Runs the shared vehicle check with the request built in checkInputData. On success it
        // fetches the fee list through checkCarInfoChange, then saves through submitLoanData.
        model.saveLoanVerify(oneCheckParam)
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        val loanInfoTempBean = getLoanInfoTempBean(loanBean)
                        model.checkCarInfoChange(loanInfoTempBean)
                                .compose(NetTransformer())
                                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(object : RxSubscribe<BaseBean<ArrayList<ProductTermLibraryBean>>>() {
                                    override fun call(result: BaseBean<ArrayList<ProductTermLibraryBean>>) {
                                        // The fee list is stored before the save so that
                                        // submitLoanData can read it.
                                        mFeeList = result.getData()
                                        submitLoanData(loanBean)
                                    }

                                    // A failure here only shows a toast, and the loan info is not
                                    // saved.
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                                    }
                                })
                    }

                    override fun onError(e: Throwable) {
                        // An ApiException goes to verifyCarModelFailed without the base onError
                        // call. Other errors get the base handling and a failure message.
                        if (e is ApiException) {
                            val code = e.code
                            val errorMsg = e.errorMsg
                            verifyCarModelFailed(code, errorMsg!!)
                        } else {
                            super.onError(e)
                            view.submitDataFailed(ExceptionHandle.handleExceptionMsg(e))
                        }
                    }
                })
    }

    /**
     * 提交一级网点
     */
    internal fun submitLoanData(loanBean: LoanInfoBean) {
        // Final save of the first-level data. Success hides the loading dialog and hands the bean
        // and the fee list to the view.
        model.saveLoanInfo(loanBean)
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        //费用表为空时，置空期数

                        if (mFeeList == null || mFeeList!!.isEmpty()) {
                            loanBean.periods = null
                        }
                        view.hideLoadingDialog()
                        view.saveLoanInfoSuccess(loanBean, mFeeList)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.submitDataFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Builds the checkCarInfoChange request from a subset of the loan fields: identity, model,
     * status, dates, mileage, prices, frame code, colour, helper company and cooperation mode. It
     * returns a new object on each call and does not change the loan bean.
     */
    internal fun getLoanInfoTempBean(loanBean: LoanInfoBean): LoanInfoTempBean {
        val loanInfoTempBean = LoanInfoTempBean()
        loanInfoTempBean.serialno = loanBean.serialno
        loanInfoTempBean.typeid = loanBean.typeid       //车型编号
        loanInfoTempBean.carstatus = loanBean.carstatus//车况
        loanInfoTempBean.productdate = loanBean.productdate //出厂日期
        loanInfoTempBean.carinputdate = loanBean.carinputdate//登记日期
        loanInfoTempBean.journey = loanBean.journey //行驶里程
        loanInfoTempBean.vehicleprice = loanBean.vehicleprice//车辆售价
        loanInfoTempBean.businesstype = loanBean.businesstype//业务类型
        loanInfoTempBean.carframe = loanBean.carframe  //车架号
        loanInfoTempBean.assessprice = loanBean.assessprice  //二手车评估价格
        loanInfoTempBean.carcolour = loanBean.carcolour//车辆颜色
        loanInfoTempBean.vehicleinvoicevalue = loanBean.vehicleinvoicevalue // 车辆发票金额
        loanInfoTempBean.helpcreditcompany = loanBean.helpcreditcompany  //助贷公司
        loanInfoTempBean.putoutcooperationmode = loanBean.putoutcooperationmode  //合作方式

        return loanInfoTempBean
    }

    /**
     * 查询车况
     */
    fun queryCarStatus(typeNo: String?) {
        // Asks for the car status options of the given model number and hands the result to the
        // view unchanged. getCommonMapBeans turns a list of status codes into selectable options.
        val map = HashMap<String, String?>()
        map["typeno"] = typeNo
        model.queryCarStatus(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<CarStatus>() {
                    override fun call(result: CarStatus) {
                        view.queryCarStatusSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 查询所有支持评估的城市（车300）
     */
    fun queryChe300AllCity() {
        // Fetches the cities supported for valuation and shows progress on the view while loading.
        model.queryChe300AllCity()
                .compose(DataTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<Che300City>>() {
                    override fun call(result: List<Che300City>) {
                        // Builds one list per entry of the result, copied from that entry's item
                        // list in the same order, so options2Items[i] holds the sub-entries of
                        // result[i].
                        val options2Items = ArrayList<ArrayList<Che300City.CityBean>>()
                        for (city in result) {
                            val police = ArrayList<Che300City.CityBean>(city.item)
                            options2Items.add(police)

                        }
                        view.getChe300CityListSuccess(result, options2Items)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 评估二手车
     */
    fun queryCarValuation() {

        //城市
        val cityBean = view.mCityBean
        //车架号
        val carFrameCode = view.findViewById<SingleLineView>(R.id.mSlvVehicleFrameCode).getEtCenterText().toUpperCase()
        //录单用户id
        val userId by Preference("applyUserId", "")

        // A model and a city must be chosen first. Each missing value shows a toast and no request
        // is sent.
        val loanInfoBean = view.getLoanInfoBean()
        if (TextUtils.isEmpty(loanInfoBean.typeid)) {
            view.showToast("请先选择车型")
            return
        }
        if (TextUtils.isEmpty(cityBean.code)) {
            view.showToast("请先选择车辆所在城市")
            return
        }

        // The request is sent only for a frame code of at least 17 characters for which
        // RegexUtil.carFrameCode returns false. The same test decides rejection in mustFieldVerify
        // and queryRegisterDateByVin; anything else shows the 17-character frame code message.
        if (!TextUtils.isEmpty(carFrameCode) && carFrameCode.length >= 17 && !RegexUtil.carFrameCode(carFrameCode)) {
            // inputUserId is read from the "applyUserId" preference through the delegate. Mileage
            // and colour are read live from the view rather than from the bean.
            val map = HashMap<String, String?>()
            //合同号
            map["contractNo"] = loanInfoBean.serialno
            //对应的合作方式
            map["putoutcooperationmode"] = loanInfoBean.putoutcooperationmode
            //对应的助贷公司
            map["helpcreditcompany"] = loanInfoBean.helpcreditcompany
            //录单用户id
            map["inputUserId"] = userId
            //车架号
            map["vin"] = view.findViewById<SingleLineView>(R.id.mSlvVehicleFrameCode).getEtCenterText().toUpperCase()
            //城市名称
            map["cityName"] = cityBean.name
            //城市id
            map["cityId"] = cityBean.code
            //上牌日期
            map["regDate"] = loanInfoBean.carinputdate
            //出厂日期
            map["makeDate"] = loanInfoBean.productdate
            //车品牌id
            map["brandid"] = loanInfoBean.brandid
            //车系名称
            map["modelName"] = loanInfoBean.cartype
            //车型id
            map["modelId"] = loanInfoBean.typeid
            //行驶里程
            map["mileAge"] = view.findViewById<SingleLineView>(R.id.mSlvDrivingDistance).getEtCenterText()
            //车辆颜色
            map["color"] = view.findViewById<SingleLineView>(R.id.mSlvCarColour).getEtCenterText()

            // The view's progress transformer wraps the valuation request, and both outcomes are
            // passed to the view.
            model.queryCarValuation(map)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<List<Che300Car>>() {
                        override fun call(result: List<Che300Car>) {
                            // An empty list counts as a failed valuation and tells the user the
                            // price can be typed in. A network or API error reaches the same
                            // carValuationFailed callback with the handled message.
                            if (result.isEmpty()) {
                                view.carValuationFailed("无评价结果，可手动输入评估价格")

                            } else {
                                view.carValuationSuccess(result)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.carValuationFailed(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            view.showToast("请输入17位正确的车架号")
        }
    }


    /**
     * 查询合作方式
     */
    fun requestTeamworkMode() {
        // Loads the cooperation modes for the distributor, customer type and hang-up flag taken
        // from the create-application bean.
        val createAppBean = view.mCreateAppBean

        var customerTypeId = createAppBean.customertype
        var hangUpFlag = createAppBean.hangUpFlag
        // Customer type "03" sends an empty hang-up flag instead of the bean's value.
        if (customerTypeId == "03") {
            hangUpFlag = ""
        }
        // distributorId is read from the "providers_code_key" preference.
        val distributorId by Preference("providers_code_key", "")

        val map = HashMap<String, String?>()
        //支行商编号
        map["distributorId"] = distributorId
        //客户类别id
        map["customerType"] = customerTypeId
        //挂靠标志
        map["hangupFlag"] = hangUpFlag

        // Uses a new CreateContractModel instead of the presenter's model.
        CreateContractModel()
                .queryTeamworkMode(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<TeamworkBean>>() {
                    override fun call(result: List<TeamworkBean>) {
                        view.requestTeamworkModeSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 该部分字段，必填或二选一
     */
    private fun mustFieldVerify(loanBean: LoanInfoBean): Boolean {
        // Checks run in a fixed order. The first failure shows its toast and returns false, and
        // the later checks are skipped.
        val carStatus = loanBean.carstatus
        val putOutCooperationMode = loanBean.putoutcooperationmode  //合作方式
        val helpCompanyCode = loanBean.helpcreditcompany            //助贷公司
        val loanPurpose = loanBean.loanPurpose

        // Cooperation mode "3" requires a helper company.
        if (!TextUtils.isEmpty(putOutCooperationMode) && putOutCooperationMode == "3" && TextUtils.isEmpty(helpCompanyCode)) {
            view.showToast("请选择助贷公司")
            return false
        }
        //验证二级网点名称
        if (TextUtils.isEmpty(loanBean.suborganization)) {
            view.showToast("请输入二级网点名称")
            return false
        }
        //销售姓名
        if (TextUtils.isEmpty(loanBean.suborganizationsale)) {
            view.showToast("请输入二级网点销售名称")
            return false
        }
        //验证销售联系方式
        if (TextUtils.isEmpty(loanBean.suborganizationsalephone) || !RegexUtil.isOfficeTel(loanBean.suborganizationsalephone)) {
            view.showToast("请输入正确二级网点联系方式")
            return false
        }
        //助贷公司 申请用途
        if (!helpCompanyCode.isNullOrEmpty() && helpCompanyCode == "dq-dqtc") {
            if (loanPurpose.isNullOrEmpty()) {
                view.showToast(UIUtil.getString(R.string.please_select_loan_purpose))
                return false
            }
        }
        //验证车型
        if (TextUtils.isEmpty(loanBean.cartype)) {
            view.showToast("请选择车型")
            return false
        }

        //验证车况
        if (TextUtils.isEmpty(carStatus)) {
            view.showToast("请选择车况")
            return false
        }
        // Status "01" (new car) skips the frame code, plate, transfer, date, mileage, colour and
        // assessed-price checks, and goes straight to the price checks in commonVerity.
        if (carStatus == "01") {
            return commonVerity(loanBean)
        }

        //验证车架号
        if (TextUtils.isEmpty(loanBean.carframe) || loanBean.carframe.length < 17 || RegexUtil.carFrameCode(loanBean.carframe)) {
            view.showToast("请输入17位正确的车架号")
            return false
        }
        //验证车牌号
        if (TextUtils.isEmpty(loanBean.carnumber) || loanBean.carnumber.length < 7) {
            view.showToast("请输入7~12位正确的车牌号")
            return false
        }
        //验证车辆过户次数
        if (TextUtils.isEmpty(loanBean.transfertimes)) {
            view.showToast("请输入车辆的过户次数")
            return false
        }
        // The transfer count must pass RegexUtil.isPositiveInteger.
        if (!RegexUtil.isPositiveInteger(loanBean.transfertimes)) {
            view.showToast("请输入正确车辆过户次数(0~10)")
            return false
        }

        //验证出厂日期 和 登记日期
        if (TextUtils.isEmpty(loanBean.productdate)) {
            view.showToast("请选择车辆出厂日期")
            return false
        }
        if (TextUtils.isEmpty(loanBean.carinputdate)) {
            view.showToast("请选择车辆登记日期")
            return false
        }
        //验证登记日期 和 车辆出厂日期之间的关系
        val productDate = DateUtil.getLongFromDateString(loanBean.productdate)
        val carInputDate = DateUtil.getLongFromDateString(loanBean.carinputdate)
        if (carInputDate < productDate) {
            ToastUtils.showLong(UIUtil.getString(R.string.login_date_les_register_date_hint))
            return false
        }
        //验证里程
        if (TextUtils.isEmpty(view.findViewById<SingleLineView>(R.id.mSlvDrivingDistance).getEtCenterText())) {
            view.showToast("请输入车辆行驶里程")
            return false
        }
        //验证车辆颜色
        if (TextUtils.isEmpty(loanBean.carcolour)) {
            view.showToast("请输入车辆颜色")
            return false
        }

        // The assessed price is compared as a string, so only an empty value or exactly "0" is
        // rejected here.
        if (TextUtils.isEmpty(loanBean.assessprice) || loanBean.assessprice == "0") {
            view.showToast("请输入二手车评估价 必须大于零")
            return false
        }
        return commonVerity(loanBean)
    }

    /**
     * 验证车辆售价 和 进口类型
     */
    private fun commonVerity(loanBean: LoanInfoBean): Boolean {
        // Runs for both car statuses after their own checks. Past the sale-price check, the rest
        // applies only when the helper company is "yq-faf" or an invoice amount was entered (&&
        // binds before ||). With neither, the else branch asks for the invoice amount.
        val helpCompanyCode = loanBean.helpcreditcompany
        //验证车辆售价
        if (TextUtils.isEmpty(loanBean.vehicleprice)) {
            view.showToast("请输入车辆价格")
            return false
        }
        //助贷公司为yq-faf时车辆发票金额没有必填
        if (!helpCompanyCode.isNullOrEmpty() && helpCompanyCode == "yq-faf" ||
                !TextUtils.isEmpty(loanBean.vehicleinvoicevalue)) {
            //验证是否进口
            if (!helpCompanyCode.isNullOrEmpty() && helpCompanyCode == "yq-faf") {
                // "yq-faf" must state whether the car is imported.
                if (TextUtils.isEmpty(loanBean.isimportcar)) {
                    view.showToast(UIUtil.getString(R.string.please_select_is_import_car))
                    return false
                }
            }
            //gd-boc数据校验
            if (helpCompanyCode == "gd-boc") {
                //验证是否进口
                if (TextUtils.isEmpty(loanBean.isimportcar)) {
                    // "gd-boc" also needs the import choice, and when that choice is "01" it needs
                    // an entry number.
                    view.showToast(UIUtil.getString(R.string.please_select_is_import_car))
                    return false
                }
                //验证进口单号
                if (loanBean.isimportcar == "01" && TextUtils.isEmpty(loanBean.entryNo)) {
                    view.showToast("请输入进关单号")
                    return false
                }
            }
            //（所属车型存在指导价的前提下）车辆售价不能高于车辆指导价
            if (compareVehiclePrice(loanBean)) {
                return false
            }

            //验证产品名称是否选择
            if (TextUtils.isEmpty(loanBean.typename)) {
                // A product name (typename) must be set for validation to pass.
                view.showToast("请选择产品名称")
                return false
            }

        } else {
            view.showToast("请输入车辆发票金额")
            return false
        }
        return true
    }

    /**
     * 比较车辆售价 与 车辆发票金额 和 车辆指导价
     */
    private fun compareVehiclePrice(loanBean: LoanInfoBean): Boolean {
        // Returns true when a rule fails, after showing a toast, and false when all of them pass.
        val carGuidePrice = loanBean.carguideprice      // 车型指导价
        //该产品大类必须有车型指导价
        if (loanBean.productsupertype == "2019010900000001") {
            if (TextUtils.isEmpty(carGuidePrice)) {
                view.showToast("该车型指导价为空，请联系运营管理部")
                return true
            }
            if (carGuidePrice == "0") {
                view.showToast("该车型指导价为0，请联系运营管理部")
                return true
            }
        }
        //校验车辆发票金额
        if (!TextUtils.isEmpty(loanBean.vehicleinvoicevalue)) {
            // Both values are parsed as doubles. For example, an invoice of "120000" against a
            // sale price of "100000" fails, while equal values pass.
            if (loanBean.vehicleinvoicevalue.toDouble() > loanBean.vehicleprice.toDouble()) {
                view.showToast("车辆发票金额不能高于车辆售价")
                return true
            }
        }
        //比较车辆售价与指导价
        if (!TextUtils.isEmpty(carGuidePrice)) {
            // Any non-empty guide price caps the sale price. For example, guide "150000" with sale
            // "160000" fails, and the toast shows 150000.0.
            val price: Double = carGuidePrice.toDouble()
            if (loanBean.vehicleprice.toDouble() > price) {
                view.showToast("车辆售价不能高于车辆指导价:$price")
                return true
            }
        }
        return false
    }

    /**
     * 根据车况返回对应的选项列表
     */
    fun getCommonMapBeans(carStatus: List<String>?): List<CommonMapBean> {
        // Maps status codes to options: "01" is new car and "02" is used car, so ["02"] gives one
        // used-car option. A code other than these still adds an option whose code and name are
        // left as constructed.
        val commonMapBeanList = ArrayList<CommonMapBean>()
        if (carStatus != null && !carStatus.isEmpty()) {
            for (status in carStatus) {
                val statusBean = CommonMapBean()
                if (status == "01") {
                    statusBean.code = status
                    statusBean.name = "新车"
                } else if (status == "02") {
                    statusBean.code = status
                    statusBean.name = "二手车"
                }
                commonMapBeanList.add(statusBean)
            }
        } else {
            // A null or empty list gives both options, new car first.
            val statusBean = CommonMapBean()
            statusBean.code = "01"
            statusBean.name = "新车"
            commonMapBeanList.add(statusBean)

            val usedCarStatusBean = CommonMapBean()
            usedCarStatusBean.code = "02"
            usedCarStatusBean.name = "二手车"
            commonMapBeanList.add(usedCarStatusBean)
        }
        return commonMapBeanList
    }

    /**
     * 根据vin查询车辆出厂日期
     */
    fun queryRegisterDateByVin() {

        //车架号
        val carFrameCode = view.findViewById<SingleLineView>(R.id.mSlvVehicleFrameCode).getEtCenterText().toUpperCase()


        // Applies the same frame code rule as queryCarValuation, reading the field from the view
        // rather than from the bean.
        if (TextUtils.isEmpty(carFrameCode) || carFrameCode.length < 17 || RegexUtil.carFrameCode(carFrameCode)) {
            view.showToast("请输入17位正确的车架号")
            return
        }

        val map = HashMap<String, String>()
        map["vin"] = carFrameCode

        // On success the view gets the CarVin result through queryProductDateByVinSuccess.
        // Failures go to queryRegisterDateByVinFailed with the handled message.
        model.queryRegisterDateByVin(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<CarVin>() {
                    override fun call(result: CarVin) {
                        view.queryProductDateByVinSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.queryRegisterDateByVinFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
