/*
 * Collects the loan and vehicle details for a credit application and moves the user on to the fee
 * list page. processLogic takes the apply bean from the intent and asks the presenter for the
 * contract detail; queryCompactDetailSuccess then replaces mCreateAppBean and mLoanInfoBean,
 * fetches the vehicle conditions and lending modes, and calls updateUI to fill the form. After
 * that, each picker, text watcher and presenter callback writes straight into mLoanInfoBean, while
 * mTeamworkList, mTeamworkPosition, mCarStatus and mCarValuationIsFailed hold the state shared
 * between the pickers and the callbacks. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy delivers the car model chosen on the brand pages to setSelectResult.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStatus
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarVin
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300Car
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300City
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.LoanDataOnePresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanLicenseActivity
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import com.dalronor.BillOfLade.mvp.user.model.bean.CityBean
import com.dalronor.BillOfLade.ui.dialog.CustomCarValuationListDialog
import com.dalronor.BillOfLade.ui.dialog.CustomListViewDialog
import com.dalronor.BillOfLade.ui.receiver.FinishCarModelActivityReceiver
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.KeyBoardUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_loan_data_one.*

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * Besides its own pickers, the activity implements the receiver's listener so that setSelectResult
 * can apply a car model chosen on another screen.
 */
class LoansDataOneActivity : CreateApplyBaseActivity<LoanDataOnePresenter>(),
    FinishCarModelActivityReceiver.OnSelectCarModelListener {

    companion object {
        /**
         * Not read by any code in this class.
         */
        const val SELECT_VEHICLE_CONDITION_TYPE = 18//选择车辆车况类型
        const val OLD_CAR_CODE = "02" //二手车业务类型代码，用于判断是否显示评估价格等信息
        const val NEW_CAR_CODE = "01" //新车业务类型代码
        /**
         * Compared with the isimportcar code that getV3StateValue returns for
         * SELECT_IS_IMPORT_CAR; a match shows the import order number row for gd-boc.
         */
        const val IMPORTED_CAR_CODE = "01" //是否是进口车
        /**
         * Compared with productsupertype to decide whether the car guide price row is shown.
         */
        const val WEI_CAR_PRODUCT_ID = "2019010900000001" //产品大类
        //获取上个页面传递过来的对象
        const val GET_LOAN_BEAN_KEY = "get_loan_bean_key"
        /**
         * Key for the fee list, stored as a parcelable list in the bundle built by
         * saveLoanInfoSuccess.
         */
        const val GET_FEE_LIST_KEY = "get_fee_list_key"

        /**
         * Passed both as the type argument of showSelectDialog and to
         * DataDictionaryUtils.getV3StateValue, which maps a picked index to the stored code for
         * that question.
         */
        const val SELECT_PRODUCT_INSURANCE = 38 //选择是否购买保险
        const val SELECT_BACK_LOAN = 39 //选择是否为走贷
        const val SELECT_IS_IMPORT_CAR = 43 //选择是否是进口车
        const val SELECT__POWER_CTE_TYPE = 44 //选择是否为新能源车

        /**
         * Request code for the OCR scan; onActivityResult reads a DriverLicense from its result.
         */
        const val DISCERN_DRIVER_LICENSE_REQUEST_CODE = 102 //识别行驶本2
        /**
         * Request code for the fee page; its result bundle replaces both beans in
         * onActivityResult.
         */
        const val RECEIVE_LOAN_BEAN_REQUEST = 23 //请求码

        /**
         * 在车辆选择界面点击确定按钮后，通过广播把选择结果通知给该界面
         */
        const val RETURN_CAR_MODEL_RESULT_ACTION = "return_car_model_result_action"
    }

    /**
     * Raw condition codes for the condition picker. queryCarStatusSuccess sets them, updateUI
     * appends the saved code, and the click handler falls back to attribute9 of the apply bean
     * when the list is still empty.
     */
    private var mCarStatus: ArrayList<String>? = null  //车辆车况
    /**
     * Assigned in onCreate before any other use; onDestroy unregisters it.
     */
    private lateinit var carModelReceiver: FinishCarModelActivityReceiver//关闭车辆名称Activity的广播

    /**
     * Set only by queryCarStatusSuccess and copied into mLoanInfoBean.productversion right away.
     */
    var mProductVersion: String? = null//记录认证触发版本号
    /**
     * Stays null until requestTeamworkModeSuccess runs; while it is null or empty, both the mode
     * picker and the company picker ask the presenter for it instead of opening.
     */
    private var mTeamworkList: List<TeamworkBean>? = null//放款合作模式列表
    /**
     * Index into mTeamworkList used to find the help company list: the saved mode "3" found in
     * requestTeamworkModeSuccess, or the mode picked last; otherwise 0.
     */
    var mTeamworkPosition = 0
    /**
     * Read through the Preference delegate under "applyUserId" with an empty default, and written
     * into the loan bean as updateuserid.
     */
    val mUserId: String by Preference("applyUserId", "")
    /**
     * Replaced as a whole by queryCompactDetailSuccess and by the fee page result. The lambdas
     * read this property when they run, so they always see the current object.
     */
    var mCreateAppBean: CreateAppBean = CreateAppBean()//创建的业务申请对象
    /**
     * Replaced as a whole by queryCompactDetailSuccess, setSelectResult and the fee page result;
     * getLoanInfoBean hands out this live object.
     */
    var mLoanInfoBean: LoanInfoBean = LoanInfoBean()
    /**
     * Filled with the id and name of the city picked in getChe300CityListSuccess.
     */
    var mCityBean: CityBean = CityBean()//城市对象
    /**
     * Starts true. It becomes false after a product is chosen or a valuation succeeds, and true
     * again after a valuation fails; carValuationIsFailed() exposes it.
     */
    private var mCarValuationIsFailed = true
    /**
     * Created on the first touch of the plate number field. onKeyDown treats null as "custom
     * keyboard never opened".
     */
    private var keyboardUtil: KeyBoardUtil? = null

    /**
     * Builds a new presenter on each call and binds this activity as its view.
     */
    override fun getP(): LoanDataOnePresenter {
        return LoanDataOnePresenter().apply { setView(this@LoansDataOneActivity) }
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it lives only as long as
     * this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCarModelReceiver()
    }

    private fun registerCarModelReceiver() {
        carModelReceiver = FinishCarModelActivityReceiver(this)
        carModelReceiver.setOnSelectCarModelListener(this)
        // Only broadcasts sent with RETURN_CAR_MODEL_RESULT_ACTION reach the receiver.
        val filter = IntentFilter().apply { addAction(RETURN_CAR_MODEL_RESULT_ACTION) }
        registerReceiver(carModelReceiver, filter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_loan_data_one
    }

    /**
     * Sets input limits on the fields. The frame code cap of 17 matches the exact length at which
     * the frame watcher starts a lookup.
     */
    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.loan_info)
        // Blocks spaces and caps length at 40 on both sub-branch text fields, going by the
        // helper's name and arguments.
        UIUtil.setEditTextInhibitInputSpace(mSlvSecondaryNetworkBranchName.etRightText, 40)
        UIUtil.setEditTextInhibitInputSpace(mSlvSecondaryNetworkBranchSalesName.etRightText, 40)
        mSlvDrivingDistance.etRightText.filters = UIUtil.inputFiltersTextLength(5)
        // Digits plus a decimal point, so a mileage such as 3.5 can be typed; the five-character
        // filter allows at most "999.9" or "99999".
        mSlvDrivingDistance.etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        mSlvDrivingDistance.etRightText.onFocusChangeListener =
            UIUtil.getOnFocusChangeListener(mSlvDrivingDistance.etRightText)

        mSlvSecondaryNetworkBranchContactInformation.etRightText.filters = UIUtil.inputFiltersTextLength(18)
        // The production date starts locked; it is unlocked only when the VIN lookup fails or
        // returns no make date.
        mSlvProductionDate.setEnabled(false)//生产日期设置为不可输入
        mSlvCarColour.etRightText.filters = UIUtil.inputFiltersTextLength(20)
        //车架号
        mSlvVehicleFrameCode.etRightText.filters = UIUtil.inputFiltersTextLength(17)
        // The arrow of the frame code row is reused as a scan button; its click handler opens the
        // OCR screen.
        mSlvVehicleFrameCode.ivToNextArrow.setImageResource(R.mipmap.ic_scan_idcard)
        mSlvVehicleIdCode.etRightText.filters = UIUtil.inputFiltersTextLength(12)
        mSlvCarPrice.etRightText.filters = UIUtil.inputFiltersTextLength(9)
        mSlvCarPrice.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvInvoiceAmount.etRightText.filters = UIUtil.inputFiltersTextLength(9)
        mSlvInvoiceAmount.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvImportOderNumber.etRightText.filters = UIUtil.inputFiltersTextLength(15)
    }

    override fun addListener() {

        // Custom back action; going back from the title bar does not send the apply bean as a
        // result, unlike the previous-page button.
        rlTitleBackLayout.setOnClickListener { backward() }
        //选择放款合作模式
        mSlvLoanPattern.setOnClickListener { showSelectTeamworkPickerView() }
        //选择合作公司
        mSlvHelpCompany.setOnClickListener { showSelectHelpCompanyPickerView() }
        //是否为走贷
        mSlvIsBackLoan.setOnClickListener { showSelectDialog(UIUtil.getStringArr(R.array.select_back_loan).toList(), UIUtil.getString(R.string.hint_select_is_back_loan), SELECT_BACK_LOAN) }
        //选择贷款用途
        mSlvLoanPurpose.setOnClickListener { selectLoanPurpose() }
        //车辆车况
        mSlvVehicleCondition.setOnClickListener {
            // When no condition list is loaded yet, it falls back to attribute9 of the apply bean,
            // or to an empty list that gives an empty picker.
            if (mCarStatus.isNullOrEmpty()) mCarStatus = if (mCreateAppBean.attribute9.isNullOrEmpty()) ArrayList() else mCreateAppBean.attribute9 as ArrayList<String>?

            if (mCarStatus != null) this@LoansDataOneActivity.showOptionsPickerView(mCarStatus as ArrayList<String>)
        }
        //生产日期
        mSlvProductionDate.setOnClickListener { selectRegisterDate(UIUtil.getString(R.string.select_vehicle_birth_date), "1") }
        //注册日期
        mSlvRegisterDate.setOnClickListener { selectRegisterDate(UIUtil.getString(R.string.select_vehicle_register_date), "2") }
        //车辆所在城市
        mSlvSelectCity.setOnClickListener { mPresenter.queryChe300AllCity() }
        //车辆信息
        mSlvCarModel.setOnClickListener {
            // The typed frame code is uppercased and stored before the bean is sent, so the brand
            // pages receive the current VIN. Their choice comes back through the broadcast to
            // setSelectResult, not as an activity result.
            this.mLoanInfoBean.carframe = mSlvVehicleFrameCode.etCenterText.toUpperCase()
            mLoanInfoBean.activityType = "LoansDataOneActivity"
            val intent = Intent(this@LoansDataOneActivity, CarBrandActivity::class.java)
            intent.putExtra(GET_LOAN_BEAN_KEY, mLoanInfoBean as Serializable)
            startActivity(intent)
        }
        // Opens the OCR screen in driver license mode; onActivityResult fills the frame and plate
        // fields from what it returns.
        mSlvVehicleFrameCode.ivToNextArrow.setOnClickListener {
            val intent = Intent(this, OCRScanLicenseActivity::class.java)
            intent.putExtra("scan_type", "driver_license_key")
            startActivityForResult(intent, DISCERN_DRIVER_LICENSE_REQUEST_CODE)
        }
        //输入车架号后查询车辆信息
        mSlvVehicleFrameCode.etRightText.addTextChangedListener(object : TextWatcher {
            // Starts a VIN lookup only when the text is exactly 17 characters, passes the
            // RegexUtil.carFrameCode check as written, and differs from the frame already stored.
            // For example, typing the 17th character queries once; deleting and retyping the same
            // last character does not query again.
            override fun afterTextChanged(s: Editable?) {
                //判断输入的车架号是否是已经查询过了的，如果是则不再查询
                val carFrame = mSlvVehicleFrameCode.etCenterText.toUpperCase()
                val lastCarFrame = mLoanInfoBean.carframe
                if (carFrame.length == 17 && !RegexUtil.carFrameCode(carFrame)) {
                    // The stored frame acts as the "already queried" marker, so an unchanged code
                    // does not start a second lookup.
                    if (!lastCarFrame.isNullOrEmpty() && lastCarFrame == carFrame) return
                    else {
                        // Stored before the query and the price is cleared, so the old valuation
                        // never stays next to a new frame code.
                        mLoanInfoBean.carframe = carFrame
                        //获取车辆信息
                        mEtSecondHandPrice.setText(null)
                        mPresenter.queryRegisterDateByVin()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //车牌号自定义软件盘
        mSlvVehicleIdCode.etRightText.setOnTouchListener(View.OnTouchListener { _, _ ->
            if (keyboardUtil == null) {
                // The custom plate keyboard is built once and bound to the plate field; later
                // touches only show it again.
                keyboardUtil = KeyBoardUtil(this@LoansDataOneActivity, mSlvVehicleIdCode.etRightText)//打开键盘
                keyboardUtil?.hideSoftInputMethod()//隐藏系统软键盘
                keyboardUtil?.showKeyboard()
            } else keyboardUtil?.showKeyboard()

            // Returning false leaves the touch unconsumed, so the EditText still takes focus and
            // places the cursor.
            return@OnTouchListener false
        })
        // Losing focus hides the custom keyboard, which otherwise stays on screen over other
        // fields.
        mSlvVehicleIdCode.etRightText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) keyboardUtil?.hideKeyboard()
        }
        //选择产品名称
        mSlvProductName.setOnClickListener {
            val intent = Intent(this@LoansDataOneActivity, ProductNameActivity::class.java)
            intent.putExtra("get_apply_bean_key", mCreateAppBean as Serializable)
            // Request code 21 is matched as a literal in onActivityResult, where the result is
            // read as a ProductChildBean.
            startActivityForResult(intent, 21)
        }
        //汽车估值
        mTvCarValuation.setOnClickListener { mPresenter.queryCarValuation() }
        //是否是进口车
        mSlvIsImportCar.setOnClickListener { showSelectDialog(UIUtil.getStringArr(R.array.is_import_car).toList(), UIUtil.getString(R.string.please_select_is_import_car), SELECT_IS_IMPORT_CAR) }
        //车价改变时同步更新发票金额
        mSlvCarPrice.etRightText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke in the car price field and hands the work to final().
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                final()
            }

            // Copies the car price into the invoice amount only for picc-ccb, picc-hxb and gd-boc.
            // For the first two, the invoice field is disabled, so this copy is its only input.
            // With no company chosen, nothing happens.
            fun final() {
                val price = mSlvCarPrice.etCenterText
                val helpCompany = mLoanInfoBean.helpcreditcompany
                if (helpCompany.isNullOrEmpty()) return;
                if (helpCompany == "picc-ccb" || helpCompany == "picc-hxb" || helpCompany == "gd-boc") {
                    mSlvInvoiceAmount.setEtRightText(price)
                }
            }
        })
        //是否为新能源车
        mSlvPowerSystemType.setOnClickListener {
            showSelectDialog(UIUtil.getStringArr(R.array.power_system_type).toList(), UIUtil.getString(R.string.hint_select_power_system_type), SELECT__POWER_CTE_TYPE)
        }
        //上一步
        tvPreviousPage.setOnClickListener {
            // The previous page receives the current apply bean as an OK result, so changes made
            // here go back to it.
            val intent = Intent()
            intent.putExtra("get_apply_bean_key", mCreateAppBean as Serializable)
            setResult(Activity.RESULT_OK, intent)
            backward()
        }
        //下一步
        tvNextPage.setOnClickListener {
            // Validation is left to the presenter; saveLoanInfoSuccess is the path that opens the
            // fee page.
            mPresenter.checkInputData()
        }
    }

    //选择贷款用途
    private fun selectLoanPurpose() {
        // Hides the soft keyboard first, so the picker is not covered.
        closeKeyBoard(mSlvSecondaryNetworkBranchName.etRightText)
        // The options come from the loan_use_option.json dictionary. The picked index maps back
        // into this same list, so the bean gets the code and the row shows the name.
        val optionList = DataDictionaryUtils.getCommonMapList("loan_use_option.json", this)
        val pickerView = OptionsPickerView.Builder(this@LoansDataOneActivity, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val bean = optionList[options1]
            mLoanInfoBean.loanPurpose = bean.code
            mSlvLoanPurpose.setTvRightText(bean.name)
        })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(UIUtil.getString(R.string.please_select_loan_purpose))
            .build<CommonMapBean>()
        pickerView.setPicker(optionList)
        pickerView.show()
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The apply bean from the previous page is kept only until queryCompactDetailSuccess
        // replaces it; that method keeps its compactBean.
        var bean = intent.extras?.getSerializable("get_apply_bean_key")
        if (bean != null) mCreateAppBean = bean as CreateAppBean
        // Loads the saved contract; its success callback fills both beans and the form.
        mPresenter.getCompactDetail()
    }

    /**
     * Copies both beans into the views. It must run after the beans are replaced, and it also sets
     * a few defaults and row visibilities from the saved values.
     */
    private fun updateUI() {
        mSlvDealerName.setTvRightText(mCreateAppBean.dealername)
        mSlvExhibitionHall.setTvRightText(mCreateAppBean.storeName)
        mSlvSecondaryNetworkBranchName.setEtRightText(mLoanInfoBean.suborganization)
        mSlvSecondaryNetworkBranchSalesName.setEtRightText(mLoanInfoBean.suborganizationsale)
        mSlvSecondaryNetworkBranchContactInformation.setEtRightText(mLoanInfoBean.suborganizationsalephone)
        mSlvLoanPattern.setTvRightText(DataDictionaryUtils.getLoanPattoernName(mCreateAppBean.putoutcooperationmode))
        //是否为走贷,因为此时选中的是one页面的走贷信息
        var uncreaditFlag = DataDictionaryUtils.getIsBackLoanText(mLoanInfoBean.uncreditflag)
        // A missing or unknown flag defaults to "2" with the text "否", the same pair that
        // setBackLoanAndPowerSystemForCBB forces.
        if (TextUtils.isEmpty(uncreaditFlag)) {
            mLoanInfoBean.uncreditflag = "2"
            uncreaditFlag = "否"
        }
        mSlvIsBackLoan.setTvRightText(uncreaditFlag)
        //是否挂靠
        val type = mCreateAppBean.customertype
        // The hang-up row is shown only when the customer type is "05".
        if (!type.isNullOrEmpty() && type == "05") {
            mSlvWhetherBinding.setTvRightText(DataDictionaryUtils.getIsDependText(mCreateAppBean.hangUpFlag))
            mSlvWhetherBinding.visibility = View.VISIBLE
        }
        val carStatus = mLoanInfoBean.carstatus
        if (!TextUtils.isEmpty(carStatus)) {
            mSlvVehicleCondition.setTvRightText(DataDictionaryUtils.getCarTypeValue(carStatus))
            // Adds the saved condition code to mCarStatus, so the condition picker has at least
            // that entry before queryCarStatusSuccess replaces the list.
            if (mCarStatus == null) mCarStatus = ArrayList<String>()
            mCarStatus?.add(carStatus)
            // "02" is the same value as OLD_CAR_CODE; only then is the second-hand block shown.
            if (carStatus == "02") mLlSecondHandCarInfoLayout.visibility = View.VISIBLE else mLlSecondHandCarInfoLayout.visibility = View.GONE
        }
        //过户次数
        mSlvTransfersCount.setEtRightText(mLoanInfoBean.transfertimes)
        // Digits only with at most two characters, so transfer counts run from 0 to 99.
        mSlvTransfersCount.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvTransfersCount.etRightText.filters = UIUtil.inputFiltersTextLength(2)
        //生产日期
        mSlvProductionDate.setTvRightText(mLoanInfoBean.productdate)
        //注册日期
        mSlvRegisterDate.setTvRightText(mLoanInfoBean.carinputdate)
        //车型信息
        val carBrand = StringUtils.getNotNullString(mLoanInfoBean.carbrand)
        val carSeries = StringUtils.getNotNullString(mLoanInfoBean.carseries)
        val carVehicleModel = StringUtils.getNotNullString(mLoanInfoBean.cartype)
        val years = StringUtils.getNotNullString(mLoanInfoBean.yeargroup)
        // The four car model parts are joined with no separator, each one passed through
        // getNotNullString first.
        mSlvCarModel.setTvRightText(carBrand + carSeries + carVehicleModel + years)
        //产品名称
        val productName = if (mLoanInfoBean.typename.isNullOrEmpty()) mCreateAppBean.typename else mLoanInfoBean.typename
        // Uses the loan bean's product name when it has one; otherwise it falls back to the apply
        // bean's.
        mSlvProductName.setTvRightText(productName)
        //评估价格
        mEtSecondHandPrice.isEnabled = false
        // The valuation field stays read-only here; only carValuationFailed makes it editable.
        mEtSecondHandPrice.setText(mLoanInfoBean.assessprice)
        //行驶里程
        mSlvDrivingDistance.etRightText.setText(mLoanInfoBean.journey)
        //车辆颜色
        mSlvCarColour.setEtRightText(mLoanInfoBean.carcolour)
        //车架号
        mSlvVehicleFrameCode.setEtRightText(mLoanInfoBean.carframe)
        //车牌号
        mSlvVehicleIdCode.setEtRightText(mLoanInfoBean.carnumber)
        //车价
        mSlvCarPrice.setEtRightText(mLoanInfoBean.vehicleprice)
        //发票金额
        mSlvInvoiceAmount.setEtRightText(mLoanInfoBean.vehicleinvoicevalue)
        //是否是进口车
        mSlvIsImportCar.setTvRightText(DataDictionaryUtils.getIsImportCarText(mLoanInfoBean.isimportcar))
        //进口车订单号
        mSlvImportOderNumber.setEtRightText(mLoanInfoBean.entryNo)
        //车辆指导价
        if (mLoanInfoBean.productsupertype == WEI_CAR_PRODUCT_ID) {
            // Shown only for the WEI_CAR_PRODUCT_ID supertype; changeProductRefreshUI hides it
            // again for other products.
            mSlvCarGuidePrice.visibility = View.VISIBLE
            mSlvCarGuidePrice.setTvRightText(mLoanInfoBean.carguideprice)
        }
        //是否为新能源车
        mSlvPowerSystemType.setTvRightText(DataDictionaryUtils.getPowerCteTypeText(mLoanInfoBean.powerCteType))
        //根据不同的合作公司进行不同的初始化操作
        if (!mLoanInfoBean.helpcreditcompany.isNullOrEmpty()) {
            when (mLoanInfoBean.helpcreditcompany) {
                //显示是否是进口车，进口车显示订单号
                "gd-boc" -> {
                    mSlvIsImportCar.visibility = View.VISIBLE
                    // The order number row appears only when the saved car is marked as imported.
                    if (mLoanInfoBean.isimportcar == IMPORTED_CAR_CODE) mSlvImportOderNumber.visibility = View.VISIBLE

                }
                //锁定发票金额，是否为走贷锁定为否
                "picc-ccb" -> {
                    //发票金额随车价更新
                    mSlvInvoiceAmount.etRightText.isEnabled = false
                    // For picc-ccb, the restored form also gets the power system row and the
                    // locked back-loan flag.
                    setBackLoanAndPowerSystemForCBB()
                }
                //锁定发票金额
                "picc-hxb" -> {
                    //发票金额随车价更新
                    mSlvInvoiceAmount.etRightText.isEnabled = false
                }
                "yq-faf" -> {
                    mSlvIsImportCar.visibility = View.VISIBLE
                }
                "dq-dqtc" -> {
                    // The saved purpose code is turned back into its text through the same JSON
                    // dictionary that selectLoanPurpose reads.
                    val loanText = DataDictionaryUtils.getV5TextByCode(mLoanInfoBean.loanPurpose, "loan_use_option.json", this)
                    mSlvLoanPurpose.setTvRightText(loanText)
                    mSlvLoanPurpose.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * One picker for three yes/no style questions. The list order has to match the order
     * getV3StateValue uses for the same type, because only the index is turned into a stored code.
     */
    private fun showSelectDialog(stringList: List<String>, title: String, type: Int) {
        closeKeyBoard(mSlvDrivingDistance.etRightText)
        val pickerView = OptionsPickerView.Builder(this@LoansDataOneActivity, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val text = stringList[options1]
            when (type) {
                SELECT_BACK_LOAN -> {
                    mSlvIsBackLoan.setTvRightText(text)
                    // The shown text comes from the list and the stored flag from the index, so
                    // the two can differ only if the array and the mapping go out of step.
                    mLoanInfoBean.uncreditflag = DataDictionaryUtils.getV3StateValue(options1, SELECT_BACK_LOAN)
                }
                SELECT__POWER_CTE_TYPE -> {
                    mSlvPowerSystemType.setTvRightText(text)
                    val value = DataDictionaryUtils.getV3StateValue(options1, SELECT__POWER_CTE_TYPE)
                    mLoanInfoBean.powerCteType = value
                }
                SELECT_IS_IMPORT_CAR -> {
                    mSlvIsImportCar.setTvRightText(text)
                    // Changing the import answer re-evaluates the order number row: it is shown
                    // for gd-boc with an imported car and hidden otherwise. With no company
                    // chosen, the row is left as it is.
                    val isImportCarCode = DataDictionaryUtils.getV3StateValue(options1, SELECT_IS_IMPORT_CAR)
                    mLoanInfoBean.isimportcar = isImportCarCode
                    val helpCompany = mLoanInfoBean.helpcreditcompany
                    if (helpCompany != null) {
                        if (helpCompany == "gd-boc" && isImportCarCode == IMPORTED_CAR_CODE) mSlvImportOderNumber.visibility = View.VISIBLE
                        else mSlvImportOderNumber.visibility = View.GONE
                    }
                }
            }
        })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title)
            .build<String>()
        pickerView.setPicker(stringList)
        pickerView.show()
    }

    /**
     * 选择车辆状况底部弹出框
     */
    private fun showOptionsPickerView(list: ArrayList<String>) {
        // The presenter turns the raw condition codes into code and name pairs; the picked index
        // indexes that converted list.
        closeKeyBoard()
        val mList = mPresenter.getCommonMapBeans(list)
        val pickerView = OptionsPickerView.Builder(this@LoansDataOneActivity, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val item = mList[options1]
            mLoanInfoBean.carstatus = item.code
            // Choosing second-hand shows its block and reloads the frame code from the bean. It
            // starts a VIN lookup only when no production date is shown yet and a frame code is
            // present. Any other condition calls clearOldCarInfo.
            if (item.code == OLD_CAR_CODE) {
                //如果是二手车
                mLlSecondHandCarInfoLayout.visibility = View.VISIBLE
                //替换上个页面的车架号
                mSlvVehicleFrameCode.setEtRightText(StringUtils.getNotNullString(mLoanInfoBean.carframe))

                //如果是二手车则生产日期走认证接口
                if (TextUtils.isEmpty(mSlvProductionDate.etCenterText) and !TextUtils.isEmpty(mSlvVehicleFrameCode.etCenterText)) {
                    // The `and` here is a plain boolean function, so both emptiness checks always
                    // run before the lookup is decided.
                    mPresenter.queryRegisterDateByVin()
                }
            } else clearOldCarInfo()
            mSlvVehicleCondition.setTvRightText(item.name)
        })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText("请选择车况")
            .build<CommonMapBean>()
        pickerView.setPicker(mList)
        pickerView.show()
    }

    /**
     * 当切换为新车的时候，清空二手车信息
     */
    private fun clearOldCarInfo() {
        // Empties the second-hand fields in the bean, including the VIN lookup results and the
        // carresult and selectflag markers, so a new car carries none of them.
        mLoanInfoBean.productdate = ""
        mLoanInfoBean.carinputdate = ""
        mLoanInfoBean.journey = ""
        mLoanInfoBean.carframe = ""
        //车型信息
        mLoanInfoBean.maketype = ""
        //车辆评估价格
        mLoanInfoBean.assessprice = ""
        //过户次数
        mLoanInfoBean.transfertimes = ""
        //车辆颜色
        mLoanInfoBean.carcolour = ""
        //清空认证成功后的结果
        mLoanInfoBean.carType = ""
        mLoanInfoBean.cataloguenumber = ""
        mLoanInfoBean.carresult = ""
        mLoanInfoBean.selectflag = ""

        // Clears the matching views, plus the car price and invoice amount fields, then hides the
        // second-hand block.
        mSlvRegisterDate.setTvRightText("")
        mSlvProductionDate.setTvRightText("")
        mSlvVehicleFrameCode.setEtRightText("")
        mSlvDrivingDistance.setEtRightText("")
        mSlvCarColour.setEtRightText("")
        mEtSecondHandPrice.setText("")
        mSlvTransfersCount.setEtRightText("")

        mSlvCarPrice.setEtRightText("")
        mSlvInvoiceAmount.setEtRightText("")
        //界面显示
        mLlSecondHandCarInfoLayout.visibility = View.GONE
    }

    /**
     * 选择合作公司
     */
    private fun showSelectHelpCompanyPickerView() {
        // With no mode list yet, this only asks for one, and the user has to tap again once it has
        // loaded.
        if (mTeamworkList.isNullOrEmpty()) mPresenter.requestTeamworkMode()
        else {
            //满足条件才弹出窗口
            val teamwork = mTeamworkList?.get(mTeamworkPosition) ?: return
            // The company list belongs to the mode at mTeamworkPosition. That is the saved mode
            // "3", or the mode picked last, or index 0 by default.
            val helpCompanyList = teamwork.helpCompanyList
            if (helpCompanyList == null) {
                ToastUtils.showLong("请先选择 放款合作模式")
                return
            }

            val helpCompanyPickerViewBuilder = OptionsPickerView.Builder(this@LoansDataOneActivity,
                OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                    val helpCompanyBean = helpCompanyList[options1]
                    // The picked code is stored before showOrHideYqLayoutByHelpCompanyCode resets
                    // and reshapes the company-specific rows for it.
                    mLoanInfoBean.helpcreditcompany = helpCompanyBean.itemno
                    mSlvHelpCompany.setTvRightText(helpCompanyBean.itemname)
                    showOrHideYqLayoutByHelpCompanyCode(StringUtils.getNotNullString(helpCompanyBean.itemno))
                })
                .setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(UIUtil.getString(R.string.hint_please_select_loan_type))
                .build<TeamworkBean.HelpCompanyBean>()
            helpCompanyPickerViewBuilder.setPicker(helpCompanyList)
            helpCompanyPickerViewBuilder.show()
        }
    }

    /**
     * 根据选择的合作公司，显示或者隐藏合作公司所要求的字段
     */
    fun showOrHideYqLayoutByHelpCompanyCode(helpCompanyCode: String?) {
        //隐藏合作公司所要求的字段
        mLoanInfoBean.isimportcar = null
        // Every company-specific value and row is reset first, and then only the branch for the
        // given code turns things back on. Example: moving from picc-ccb to yq-faf re-enables
        // invoice entry and the back-loan row, hides the power system row, and shows the import
        // row with an empty answer.
        mLoanInfoBean.loanPurpose = null
        mSlvLoanPurpose.setTvRightText("")
        mSlvLoanPurpose.visibility = View.GONE
        mSlvIsImportCar.setTvRightText("")
        mSlvIsImportCar.visibility = View.GONE
        mSlvImportOderNumber.visibility = View.GONE
        mSlvImportOderNumber.setEtRightText("")


        // The invoice field is unlocked here, so only picc-ccb and picc-hxb lock it again below.
        mSlvInvoiceAmount.etRightText.isEnabled = true
        mSlvIsBackLoan.isEnabled = true //激活走贷
        mSlvPowerSystemType.visibility = View.GONE//新能源车
        when (helpCompanyCode) {
            "yq-faf" -> mSlvIsImportCar.visibility = View.VISIBLE
            "gd-boc" -> mSlvIsImportCar.visibility = View.VISIBLE
            "picc-ccb" -> {
                // For picc-ccb and picc-hxb, the car price and invoice are blanked, and the
                // invoice is locked; the car price watcher fills it from now on.
                mSlvCarPrice.setEtRightText("")
                //发票金额随车价更新
                mSlvInvoiceAmount.etRightText.isEnabled = false
                mSlvInvoiceAmount.setEtRightText("")
                mSlvPowerSystemType.visibility = View.VISIBLE//新能源车
                // Defaults the power system and locks back-loan, as updateUI does for a restored
                // picc-ccb case.
                setBackLoanAndPowerSystemForCBB()
            }
            "picc-hxb" -> {
                //发票金额随车价更新
                mSlvCarPrice.setEtRightText("")
                mSlvInvoiceAmount.etRightText.isEnabled = false
                mSlvInvoiceAmount.setEtRightText("")
            }
            "dq-dqtc" -> {
                mSlvLoanPurpose.visibility = View.VISIBLE
            }
        }
    }

    private fun setBackLoanAndPowerSystemForCBB() {
        //显示新能源车选项，锁定走贷为否
        mSlvPowerSystemType.visibility = View.VISIBLE
        // Sets "01" only when no power system code is stored yet, so a saved choice survives.
        if (TextUtils.isEmpty(mLoanInfoBean.powerCteType)) {
            mLoanInfoBean.powerCteType = "01"
            mSlvPowerSystemType.setTvRightText(DataDictionaryUtils.getPowerCteTypeText(mLoanInfoBean.powerCteType))
        }
        // Back-loan is fixed at "2" with the text "否", and the row is disabled so the picker
        // cannot change it; the next showOrHideYqLayoutByHelpCompanyCode call enables it again.
        mLoanInfoBean.uncreditflag = "2"
        mSlvIsBackLoan.setTvRightText("否")
        mSlvIsBackLoan.isEnabled = false
    }

    /**
     * 选择合作模式
     */
    private fun showSelectTeamworkPickerView() {
        // Same lazy loading as the company picker: an empty list triggers a request instead of
        // opening.
        if (mTeamworkList.isNullOrEmpty()) {
            mPresenter.requestTeamworkMode()
        } else {
            val teamworkList = mTeamworkList!!
            val pickerViewBuilder = OptionsPickerView.Builder(this@LoansDataOneActivity, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                val teamwork = teamworkList[options1]
                mLoanInfoBean.putoutcooperationmode = teamwork.itemno
                mSlvLoanPattern.setTvRightText(teamwork.itemname)
                // Only mode "3" uses a partner company. Any other mode hides the company row and
                // clears the stored company, so no stale company is sent.
                if (teamwork.itemno == "3") {
                    mSlvHelpCompany.visibility = View.VISIBLE
                } else {
                    mSlvHelpCompany.visibility = View.GONE
                    mLoanInfoBean.helpcreditcompany = null
                    mSlvHelpCompany.setTvRightText("")
                }
                // Picking a different index than before clears the product name, and then the new
                // index is remembered for the company picker. Picking the same index again keeps
                // the product.
                if (options1 != mTeamworkPosition) resetProductName()
                mTeamworkPosition = options1
            })
                .setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(UIUtil.getString(R.string.hint_please_select_loan_type))
                .build<TeamworkBean>()
            pickerViewBuilder.setPicker(mTeamworkList)
            pickerViewBuilder.show()
        }
    }

    /**
     *
     * 当切换选择二手车和新车的时候需要清空产品名称，给用户重新到选择界面重新选择
     */
    fun resetProductName() {
        // Clears only the loan bean's name and the row; mCreateAppBean.typename is left as it is.
        mLoanInfoBean.typename = null
        mSlvProductName.setTvRightText("")
    }

    private fun selectRegisterDate(title: String, type: String) {
        closeKeyBoard(mSlvDrivingDistance.etRightText)
        // Every picker opens on today. The range starts 20 years back for all types and ends today
        // for "1", "2" and "3". Any other type extends the end 10 years ahead. Example: for type
        // "2" opened today, the range runs from the same day 20 years ago to today.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()//起始日期
        val endDate = Calendar.getInstance()//终止日期
        when (type) {
            "3" -> startDate.add(Calendar.YEAR, -20)
            "2" -> startDate.add(Calendar.YEAR, -20)
            "1" -> startDate.add(Calendar.YEAR, -20)
            else -> {
                startDate.add(Calendar.YEAR, -20)
                endDate.add(Calendar.YEAR, 10)
            }
        }

        val pickerDate = TimePickerView.Builder(this@LoansDataOneActivity, TimePickerView.OnTimeSelectListener { date, _ ->
            val dateToString = DateUtil.getDateToString(date)
            // Type "1" writes the production date and "2" the registration date. Type "3" accepts
            // a date but stores nothing.
            when (type) {
                "1" -> {
                    mLoanInfoBean.productdate = dateToString
                    mSlvProductionDate.setTvRightText(dateToString)
                }
                "2" -> {
                    mLoanInfoBean.carinputdate = dateToString
                    mSlvRegisterDate.tvRightText = dateToString
                }
                "3" -> {
                }
            }
        })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleText(title)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(-0xbbbbbc)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setBackgroundId(0x00000000)
            .build()
        // The picker shows only year, month and day columns, as set by setType.
        pickerDate.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled whenever data is present; resultCode is not checked, so a cancelled
        // screen that still returns data is processed.
        if (data == null) return
        when (requestCode) {
            21 -> {
                // The product screen returns a ProductChildBean under the same key used to send it
                // the apply bean.
                val productSmall = data.getSerializableExtra("get_apply_bean_key") as ProductChildBean
                changeProductRefreshUI(productSmall)
            }
            RECEIVE_LOAN_BEAN_REQUEST -> {
                val bundle = data.getBundleExtra("result_bundle_key")
                if (bundle != null) {
                    // Both beans are taken from the fee page's bundle when it sent one.
                    mCreateAppBean = bundle.getSerializable("get_apply_bean_key") as CreateAppBean
                    mLoanInfoBean = bundle.getSerializable(GET_LOAN_BEAN_KEY) as LoanInfoBean
                }
            }
            DISCERN_DRIVER_LICENSE_REQUEST_CODE -> {
                // The scan result fills both the frame code and the plate number.
                val driverLicense = data.getSerializableExtra("driver_license_key") as DriverLicense
                mSlvVehicleFrameCode.setEtRightText(driverLicense.carCode)
                mSlvVehicleIdCode.setEtRightText(driverLicense.carNumber)
            }
        }
    }

    /**
     * 更新选择产品后返回的产品小类型信息
     */
    private fun changeProductRefreshUI(productSmall: ProductChildBean) {
        //更新申请基本信息的产品数据
        mCreateAppBean.apply {
            // The product choice goes into the apply bean first, and the loan bean then copies its
            // type, name, version and required flag from there.
            businesstype = productSmall.typeno
            typename = productSmall.typename
            isRequired = productSmall.isRequired
        }
        //更新合作信息的产品信息，清空车辆信息
        mLoanInfoBean.apply {
            typename = mCreateAppBean.typename
            businesstype = mCreateAppBean.businesstype
            productversion = mCreateAppBean.productversion
            isRequired = mCreateAppBean.isRequired
            productsupertype = productSmall.productsupertype

            // Clears the chosen car and its valuation, import and guide price data, since they
            // belonged to the previous product.
            brandid = null
            brandid = null
            seriesid = null
            typeid = null
            carbrand = null
            carseries = null
            cartype = null
            assessprice = null
            isimportcar = null
            entryNo = null//进口车订单号
            carguideprice = null//车辆引导价


        }
        // Guide price visibility follows the new product's supertype.
        if (productSmall.productsupertype == WEI_CAR_PRODUCT_ID) {
            mSlvCarGuidePrice.visibility = View.VISIBLE
        } else mSlvCarGuidePrice.visibility = View.GONE

        //更新界面
        mSlvProductName.setTvRightText(mCreateAppBean.typename)
        // Allows the valuation check to pass again after a product change, even if an earlier
        // valuation had failed.
        mCarValuationIsFailed = false //当选择产品成功后，可以评估
        //清空评估价格及车辆信息
        clearOldCarPrice()
        // Blanks the car-related rows and hides the second-hand block, matching the cleared bean
        // fields.
        mSlvVehicleCondition.setTvRightText("")
        mSlvCarModel.setTvRightText("")
        mSlvCarPrice.setEtRightText("")
        mSlvInvoiceAmount.setEtRightText("")
        mSlvIsImportCar.setTvRightText("")
        mSlvImportOderNumber.setEtRightText("")
        mSlvCarGuidePrice.setTvRightText("")
        // The condition list is reloaded for the new business type; queryCarStatusSuccess then
        // replaces mCarStatus and the product version.
        mLlSecondHandCarInfoLayout.visibility = View.GONE
        //查询车辆车况
        mPresenter.queryCarStatus(mCreateAppBean.businesstype)
    }

    /**
     * 信息保存成功
     */
    fun saveLoanInfoSuccess(loanInfoBean: LoanInfoBean, feeList: ArrayList<ProductTermLibraryBean>?) {
        //进入费用页面
        val intent = Intent(this@LoansDataOneActivity, LoansDataFeeListActivity::class.java)
        // The fee page gets the apply bean, the loan bean passed in rather than mLoanInfoBean, and
        // the fee list. Its result comes back under RECEIVE_LOAN_BEAN_REQUEST.
        val bundle = Bundle()
        bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
        bundle.putSerializable(GET_LOAN_BEAN_KEY, loanInfoBean)
        bundle.putParcelableArrayList(GET_FEE_LIST_KEY, feeList)
        intent.putExtras(bundle)
        startActivityForResult(intent, RECEIVE_LOAN_BEAN_REQUEST)
    }

    /**
     * Returns the live bean, not a copy, so callers see and make the same changes the form makes.
     */
    fun getLoanInfoBean(): LoanInfoBean {
        return mLoanInfoBean
    }

    /**
     * 追加车辆车况和产品版本号code
     * @param status 车况信息
     */
    fun queryCarStatusSuccess(status: CarStatus) {
        // Replaces the picker's source list and records the product version in both the field and
        // the loan bean.
        mCarStatus = status.carStatus
        mProductVersion = status.typeVersion
        mLoanInfoBean.productversion = mProductVersion
    }

    /**
     * 请求展示数据
     */
    fun queryCompactDetailSuccess(data: CompactDetailBean) {
        //更新界面显示信息
        val compactBean = mCreateAppBean.compactBean//上个界面存储的合同
        // The apply bean from the previous screen is swapped for the server copy, but its
        // compactBean is carried across, because the server copy is assigned without it.
        mCreateAppBean = data.businessContractInfo
        mCreateAppBean.compactBean = compactBean
        mLoanInfoBean = data.bcInfo
        // Copies the identity, mode, company and customer fields from the apply bean into the loan
        // bean. The phone is copied only when the loan bean has none.
        mLoanInfoBean.apply {
            //客户基础信息
            serialno = mCreateAppBean.serialno
            businesstype = mCreateAppBean.businesstype
            //获取信贷合作模式
            putoutcooperationmode = mCreateAppBean.putoutcooperationmode
            //合作公司
            helpcreditcompany = mCreateAppBean.helpcreditcompany
            //更新人
            updateuserid = mUserId
            //是否挂靠
            hangUpFlag = mCreateAppBean.hangUpFlag
            //申请人类型
            customertype = mCreateAppBean.customertype
            //客户电话
            if (TextUtils.isEmpty(prePhone)) prePhone = mCreateAppBean.userPhoneNum
        }
        // Requests conditions and lending modes, then fills the form at once.
        // requestTeamworkModeSuccess sets the mode and company labels again from mCreateAppBean
        // when it is called.
        mPresenter.queryCarStatus(mCreateAppBean.businesstype)//查询车辆车况
        mPresenter.requestTeamworkMode()
        updateUI()
    }

    /**
     * 根据vin码查询多个车架信息
     */
    fun showCarFrameListDialog(carFrameList: ArrayList<String>) {
        //删除列表中的第一项
        carFrameList.removeAt(0)
        // The first entry has already been removed from the caller's list, so at least one element
        // is needed, and the dialog lists the rest.
        val dialog = CustomListViewDialog(this@LoansDataOneActivity, carFrameList)
        dialog.show()
    }

    /**
     * 汽车估值成功
     */
    fun carValuationSuccess(cars: List<Che300Car>) {
        // A successful valuation clears the failure flag and keeps the price read-only.
        mCarValuationIsFailed = false
        mEtSecondHandPrice.isEnabled = false
        if (cars.size == 1) {
            // dealer_price is multiplied by 10000 before formatting; for example, 12.5 becomes
            // 125000. With several cars, the first one is pre-checked and the picked one sets the
            // price.
            val price = cars[0].dealer_price * 10000
            mEtSecondHandPrice.setText(StringUtils.decimalFormat(price))
        } else {
            cars[0].isChecked = true
            //显示多个估值弹窗让客户选择
            val dialog = CustomCarValuationListDialog(this@LoansDataOneActivity, cars)
            dialog.setDialogConfigListener(object : CustomCarValuationListDialog.DialogConfigListener {
                override fun setCarBeanData(car: Che300Car) {
                    val mSorpx = car.dealer_price * 10000
                    mEtSecondHandPrice.setText(StringUtils.decimalFormat(mSorpx))
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    /**
     * 获取评估价格失败
     */
    fun carValuationFailed(errorMsg: String) {
        // The failure flag is raised and the price field is opened for manual entry with a hint;
        // the message is not shown.
        mCarValuationIsFailed = true
        mEtSecondHandPrice.setText("")
        mEtSecondHandPrice.hint = "请手动输入评估价格"
        mEtSecondHandPrice.isEnabled = true
    }

    /**
     * 获取所有的城市列表信息
     */
    fun getChe300CityListSuccess(options1Items: List<Che300City>, options2Items: ArrayList<ArrayList<Che300City.CityBean>>) {
        //条件选择器
        val cityPickerViewBuilder = OptionsPickerView.Builder(this@LoansDataOneActivity, OptionsPickerView.OnOptionsSelectListener { option1, option2, options3, _ ->
            val province = options1Items[option1]//省份
            // The second index selects a city inside the province picked by the first index, so
            // options2Items must line up with options1Items.
            val cityBean = options2Items[option1][option2]//城市
            mCityBean.apply {
                code = cityBean.city_id
                name = cityBean.city_name
            }
            //省份和城市名字相同则只显示一个
            var cityText = cityBean.city_name
            // The province name is put in front unless it equals the city name. For example,
            // province "X" with city "Y" shows "XY", and "X" with "X" shows "X".
            if (province.prov_name != cityText) {
                cityText = province.prov_name + cityText
            }
            mSlvSelectCity.setTvRightText(cityText)
        })
            .setTitleText("选择车辆所在城市")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20).build<Any>()
        // The cast lets the two-level picker take the city lists; the listener reads the typed
        // lists directly.
        cityPickerViewBuilder.setPicker(options1Items, options2Items as List<List<Any>>)
        cityPickerViewBuilder.show()
    }

    /**
     * 更新放款合作模式列表
     */
    fun requestTeamworkModeSuccess(modeList: List<TeamworkBean>) {
        // Stores the list and marks the mode that matches the saved one. The `return`s inside
        // forEachIndexed leave this whole method, so only the first matching mode is handled.
        mTeamworkList = modeList
        //初始化数据
        var putoutcooperationmode = mCreateAppBean?.putoutcooperationmode
        val helpCompany = mCreateAppBean?.helpcreditcompany
        // If no mode matches, neither the labels nor mTeamworkPosition change.
        if (!mTeamworkList.isNullOrEmpty()) {
            mTeamworkList?.forEachIndexed { position, teamworkBean ->
                if (putoutcooperationmode == teamworkBean.itemno) {
                    mSlvLoanPattern.setTvRightText(teamworkBean.itemname)
                    // For mode "3", the index is saved for the company picker and the saved
                    // company is searched for; once found, its code and name are filled in. Any
                    // other mode hides the company row.
                    if (teamworkBean.itemno == "3") {
                        mTeamworkPosition = position
                        //选择默认的合作公司
                        if (teamworkBean.helpCompanyList.isNullOrEmpty()) return
                        for (helpCompanyBean in teamworkBean.helpCompanyList!!) {
                            if (!helpCompany.isNullOrEmpty()) {
                                if (helpCompany == helpCompanyBean.itemno) {
                                    //找到默认合作方
                                    mLoanInfoBean.helpcreditcompany = StringUtils.getNotNullString(helpCompanyBean.itemno)
                                    mSlvHelpCompany.setTvRightText(StringUtils.getNotNullString(helpCompanyBean.itemname))
                                    return
                                }
                            }
                        }
                    } else mSlvHelpCompany.visibility = View.GONE
                    return
                }
            }
        }
    }

    /**
     * 当适用汽车评估，获取评估价格失败后，不允许提交数据
     */
    fun carValuationIsFailed(): Boolean {
        // Stays true until a product is chosen or a valuation succeeds.
        return mCarValuationIsFailed
    }

    /**
     * 选择车辆后的回调
     */
    override fun setSelectResult(bean: LoanInfoBean) {
        //重新选择车型后，清空估价
        clearOldCarPrice()
        // yeargroup is null-guarded here, while the other three parts are joined as they come.
        val carModel = bean.carbrand + bean.carseries + bean.cartype + StringUtils.getNotNullString(bean.yeargroup)
        //车辆名称
        mSlvCarModel.setTvRightText(carModel)
        mSlvCarGuidePrice.setTvRightText(bean.carguideprice)
        //如果是车辆评估，则需要判断车架号是否变更了
        if (mLlSecondHandCarInfoLayout.visibility == View.VISIBLE) {
            // While the second-hand block is visible, the new frame code is shown, and the VIN
            // lookup runs again if it differs from the frame in the current bean. That comparison
            // must happen before the bean is replaced below.
            mSlvVehicleFrameCode.setEtRightText(bean.carframe)
            //如果车架号不同，需要重新查询车辆信息
            if (mLoanInfoBean.carframe != bean.carframe) mPresenter.queryRegisterDateByVin()
        }
        // The chosen bean becomes the form's bean as a whole, so any field it lacks replaces what
        // was typed before.
        mLoanInfoBean = bean
    }

    /**
     * 清空评估价格相关信息
     */
    private fun clearOldCarPrice() {
        // Read-only and blank with a prompt, so a new valuation is needed for the new car.
        mEtSecondHandPrice.isEnabled = false
        mEtSecondHandPrice.setText("")
        mEtSecondHandPrice.hint = "点击“估价”按钮去估价"
    }

    /**
     * 根据车架号查询车辆信息成功
     */
    fun queryProductDateByVinSuccess(result: CarVin) {
        //记录选择的车型信息
        mLoanInfoBean.carType = result.carType
        //车型信息
        mLoanInfoBean.maketype = result.make_type
        //产品目录号
        mLoanInfoBean.cataloguenumber = result.notice_code
        //排量
        mLoanInfoBean.exhaust = result.model_liter
        //排放标准
        mLoanInfoBean.emission = result.model_emission_standard

        //标记是否通过车架号查询到车辆信息
        mLoanInfoBean.carresult = "1"
        // carresult "1" marks a VIN match and is mirrored into selectflag. A returned make date
        // fills and locks the production date; a missing one unlocks it for typing.
        mLoanInfoBean.selectflag = mLoanInfoBean.carresult
        //生产日期
        if (!result.make_date.isNullOrEmpty()) {
            mLoanInfoBean.productdate = result.make_date //生产日期
            mSlvProductionDate.setTvRightText(result.make_date)
            mSlvProductionDate.setEnabled(false)
        } else mSlvProductionDate.setEnabled(true)
    }

    /**
     * 根据车架号查询车辆信息失败，清空信息
     */
    fun queryRegisterDateByVinFailed(handleExceptionMsg: String) {
        // Clears the lookup results, marks carresult and selectflag "0", unlocks the production
        // date for typing and shows the error.
        mLoanInfoBean.carType = ""
        //车型信息
        mLoanInfoBean.maketype = ""
        //排量
        mLoanInfoBean.exhaust = ""
        //排放标准
        mLoanInfoBean.emission = ""

        //产品目录号
        mLoanInfoBean.cataloguenumber = ""
        //标记是否通过车架号查询到车辆信息
        mLoanInfoBean.carresult = "0"
        mLoanInfoBean.selectflag = mLoanInfoBean.carresult
        mSlvProductionDate.setEnabled(true)//如果输入车架号没有认证日期，则生产日期可填写
        ToastUtils.showShort(handleExceptionMsg)
    }

    /**
     * 提交数据失败
     */
    fun submitDataFailed(errorMsg: String) {
        // Closes the loading dialog before showing the error text.
        hideLoadingDialog()
        showToast(errorMsg)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first hides the custom plate keyboard when it is showing and consumes the key.
        // Otherwise it calls backward and still lets the superclass handle the key. If the
        // keyboard was never created, only the superclass handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null) {
                if (keyboardUtil!!.isShow()) {
                    //键盘弹窗，则优先隐藏键盘
                    keyboardUtil!!.hideKeyboard()
                    return true
                } else backward()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate.
        unregisterReceiver(carModelReceiver)
        MLog.d("这是通过广播关闭：LoansDataOneActivity")
    }

    /**
     * 该车架号对应多个车型时，弹窗选择车型
     */
    fun showCarModelListDialog(result: List<CarDetail>) {
        // The dialog lists each candidate's cartype, in the same order as result.
        hideLoadingDialog()
        val carModels = arrayOfNulls<String>(result.size)
        for (i in 0 until result.size) {
            carModels[i] = result[i].cartype
        }
        // Starts at 0 to match the item that is checked at first, so confirming without a tap
        // picks the first model.
        var selectItemId = 0
        AlertDialog.Builder(this)
            .setTitle("此车架号只能选择以下车型")
            .setSingleChoiceItems(carModels, 0) { _, which -> selectItemId = which }
            .setPositiveButton("确定") { dialog, _ ->
                val detail = result[selectItemId]
                // The picked candidate's brand, series, type, ids and specs are copied into the
                // current loan bean.
                mLoanInfoBean.apply {
                    carbrand = detail.carbrand
                    brandid = detail.brandid
                    seriesid = detail.seriesid
                    carseries = detail.carseries
                    cartype = detail.cartype
                    typeid = detail.typeid
                    carguideprice = detail.carguideprice
                    cartype = detail.cartype
                    typeid = detail.typeid
                    mfrname = detail.mfrname
                    enginenumber = detail.enginenumber
                    yeargroup = detail.yeargroup
                    emission = detail.emission
                    exhaust = detail.exhaust
                    monthgroup = detail.monthgroup
                    buyyears = detail.buyyears
                }
                // Passing mLoanInfoBean itself makes the frame comparison in setSelectResult
                // equal, so this path clears the valuation and updates the labels but never starts
                // a second VIN lookup.
                setSelectResult(mLoanInfoBean)
                dialog.dismiss()
            }.show()
    }
}
