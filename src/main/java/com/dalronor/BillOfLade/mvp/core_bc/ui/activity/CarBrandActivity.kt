/*
 * Lets the user pick a car model, either by browsing a brand list sorted by pinyin or by searching
 * models by frame number or keyword, and writes the chosen model into the LoanInfoBean passed in.
 * The presenter loads brands from processLogic and calls back requestCarBrandsSuccess. Searches go
 * through requestCarModelData, which picks the keyword or VIN call from mSearchConditionIsKeyword;
 * results return through the three search callbacks. mCurrentPage and mCurrentCounter hold shared
 * paging state, which setRequestDefaultParam resets before each new search. A picked model goes
 * out as an app-scoped broadcast with action "return_car_model_result_action", and a receiver
 * registered for that same action lives from processLogic to onDestroy.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ComparatorPinyin
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.CarBrandPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.CarBrandListAdapter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.CarDetailListAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.customer.SideLetterBar
import com.dalronor.BillOfLade.ui.receiver.FinishCarModelActivityReceiver
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_car_module.*

import java.io.Serializable
import java.util.Collections

class CarBrandActivity : MvpActivity<CarBrandPresenter>() {

    companion object {
        /**
         * Load-more compares the size of the last keyword page with this value, and only a page of
         * exactly 20 items triggers another request.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * 品牌列表——适配器
     */
    private var mCarBrandListAdapter: CarBrandListAdapter? = null

    /**
     * 车型列表——适配器
     */
    private var mCarModelAdapter = CarDetailListAdapter()

    /**
     * 车型选择完成时关闭页面的广播接收器
     */
    private var mCarModelActivityReceiver: FinishCarModelActivityReceiver? = null

    /**
     * 搜索条件弹窗
     */
    private var mSelectConditionPopupWindow: PopupWindow? = null

    /**
     * 键盘内容
     */
    var mKeyBoard = ""

    /**
     * 贷款信息
     */
    private lateinit var mLoanInfoBean: LoanInfoBean

    /**
     * 当前选中的搜索条件
     */
    private var mSearchConditionIsKeyword = false

    /**
     * 当前请求的页码
     */
    var mCurrentPage = 1

    /**
     * 每页请求返回的数量
     */
    private var mCurrentCounter = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_car_module
    }

    /**
     * Builds a new presenter on each call and attaches this activity as its view before returning
     * it.
     */
    override fun getP(): CarBrandPresenter? {
        val carBrandPresenter = CarBrandPresenter()
        carBrandPresenter.setView(this)
        return carBrandPresenter
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置侧边选择栏
        sideLetterBar.setOverlay(mOverlay)
        // Jumps the brand list to the position the adapter reports for the touched letter; before
        // the brand list has loaded the adapter is null, so touches do nothing.
        sideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                if (!TextUtils.isEmpty(letter)) {
                    mCarBrandListAdapter?.getLetterPosition(letter)?.also {
                        listViewCarBrand.setSelection(it)
                    }
                }
            }
        })
        // The RecyclerView shows search results only; brands are shown in listViewCarBrand.
        mRvSearchResult.layoutManager = LinearLayoutManager(this)
        mRvSearchResult.addItemDecoration(ItemDecorationX())
        mRvSearchResult.adapter = mCarModelAdapter
    }

    override fun addListener() {
        // With an empty search box, back leaves the screen; otherwise it clears the text, drops
        // focus and swaps the result panel back to the brand list.
        ivBackImg.setOnClickListener {
            if (TextUtils.isEmpty(mEtSearchView.text.toString())) {
                backward()
            } else {
                mEtSearchView.setText("")
                mEtSearchView.clearFocus()
                rlBrandLayout.visibility = View.VISIBLE
                llSearchResultLayout.visibility = View.GONE
            }
        }

        // Retry uses the adapter's null state: if brands never loaded it asks for them again,
        // otherwise it repeats the current search with the current paging values.
        multipleStatusView.setOnRetryClickListener {
            if (mCarBrandListAdapter == null) {
                mPresenter.getCarBrandList()
            } else {
                requestCarModelData()
            }
        }
        // Pull-to-refresh restarts the search at page 1; in frame-number mode the refresh
        // indicator is closed straight away rather than left to the transformer.
        smartRefreshLayout.setOnRefreshListener {
            if (!mSearchConditionIsKeyword) {
                smartRefreshLayout.finishRefresh()
            }
            mCurrentCounter = 0
            mCurrentPage = 1
            requestCarModelData()
        }
        // Example: a keyword page returned 20 items, so page mCurrentPage is requested; a page of
        // 13, or any frame-number result (counter reset to 0), just ends the load-more spinner.
        smartRefreshLayout.setOnLoadMoreListener {
            if (mCurrentCounter == PAGE_SIZE) {
                requestCarModelData()
            } else {
                smartRefreshLayout.finishLoadMore()
            }
        }

        //添加搜索监听
        mEtSearchView.setOnEditorActionListener { v, actionId, event ->
            closeKeyBoard(this, mEtSearchView)
            // The keyboard is closed for every editor action, but only the search action submits;
            // returning true consumes it and false lets other actions pass through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyBoard = mEtSearchView.text.toString()
                if (!TextUtils.isEmpty(mKeyBoard)) {
                    setRequestDefaultParam()
                    requestCarModelData()
                } else {
                    ToastUtils.showShort("请输入搜索内容")
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Gaining focus switches to the result panel and "关闭" label; losing focus changes nothing.
        mEtSearchView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mTvSearchBtn.text = "关闭"
                mTvSearchBtn.setTextColor(UIUtil.getColor(R.color.blue_500))
                rlBrandLayout.visibility = View.GONE
                llSearchResultLayout.visibility = View.VISIBLE
            }
        }
        // A tap resets paging and clears the result list even when no search follows.
        mEtSearchView.setOnClickListener {
            mTvSearchBtn.text = "关闭"
            setRequestDefaultParam()
        }

        // The button label set here is also the state that mTvSearchBtn's click listener branches
        // on, so label text and behaviour must stay in step.
        mEtSearchView.addTextChangedListener(object : TextWatcher {
            //在改变时调用
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s.toString())) {
                    mTvSearchBtn.text = "搜索"
                    mIvCleanText.visibility = View.VISIBLE
                } else {
                    mTvSearchBtn.text = "关闭"
                    mIvCleanText.visibility = View.GONE
                }
            }

            //在改变前调用
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            //在改变后调用
            override fun afterTextChanged(editable: Editable?) {
                // The suggestion row is shown after every edit, even when the box becomes empty.
                editable?.let {
                    mTvInputContent.visibility = View.VISIBLE
                    mTvInputContent.text = "搜索 “${mEtSearchView.text.toString()}”"
                }
            }
        })

        // The suggestion row submits exactly as the keyboard search action does: empty text gives
        // a toast, otherwise paging is reset and the search runs.
        mTvInputContent.setOnClickListener {
            closeKeyBoard(this, mEtSearchView)
            mKeyBoard = mEtSearchView.text.toString()
            if (!TextUtils.isEmpty(mKeyBoard)) {
                setRequestDefaultParam()
                requestCarModelData()
            } else {
                ToastUtils.showShort("请输入搜索内容")
            }
        }

        //点击选择搜索条件
        mLLSelectConditionLayout.setOnClickListener { showDownPopupWindow() }

        //添加搜索内容清空监听
        mTvSearchBtn.setOnClickListener {
            closeKeyBoard(this, mEtSearchView)
            // The button branches on its current label: "关闭" clears the search and returns to
            // brands, "搜索" submits the text, and any other label is ignored.
            val text = mTvSearchBtn.text.toString()
            if (!TextUtils.isEmpty(text)) {
                when (text) {
                    "关闭" -> {
                        mTvSearchBtn.text = "搜索"
                        mEtSearchView.setText("")
                        mKeyBoard = ""
                        rlBrandLayout.visibility = View.VISIBLE
                        llSearchResultLayout.visibility = View.GONE
                    }
                    "搜索" -> {
                        mKeyBoard = mEtSearchView.text.toString()
                        if (!TextUtils.isEmpty(mKeyBoard)) {
                            setRequestDefaultParam()
                            requestCarModelData()
                        } else {
                            ToastUtils.showShort("请输入搜索内容")
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        //添加搜索内容清空监听
        mIvCleanText.setOnClickListener {
            // Clearing the text also fires the TextWatcher, which hides this icon and sets "关闭";
            // the label is then set again here.
            mEtSearchView.setText("")
            mTvInputContent.text = ""
            mTvSearchBtn.text = "关闭"
        }

        mCarModelAdapter.setOnItemClickListener { _, _, position ->
            val carDetail = mCarModelAdapter.data[position]
            // Opened from the home screen, a tap only shows the model's detail page; from any
            // other caller the model is copied into the loan bean and returned.
            if (mLoanInfoBean.activityType == "HomeFragment") {
                CarModelDetailActivity.startCarDetail(this, carDetail)
            } else {
                mLoanInfoBean.carbrand = carDetail.carbrand //品牌名称
                mLoanInfoBean.brandid = carDetail.brandid //品牌id
                mLoanInfoBean.seriesid = carDetail.seriesid //车系id
                mLoanInfoBean.carseries = carDetail.carseries //车系名称
                mLoanInfoBean.cartype = carDetail.cartype //车型名称
                mLoanInfoBean.typeid = carDetail.typeid //车型id
                mLoanInfoBean.carguideprice = carDetail.carguideprice //车辆指导价
                mLoanInfoBean.cartype = carDetail.cartype //车型名称
                mLoanInfoBean.typeid = carDetail.typeid //车型id
                mLoanInfoBean.mfrname = carDetail.mfrname //厂商
                mLoanInfoBean.enginenumber = carDetail.enginenumber //发动机号
                mLoanInfoBean.yeargroup = carDetail.yeargroup //年识别码
                mLoanInfoBean.emission = carDetail.emission //排放标准
                mLoanInfoBean.exhaust = carDetail.exhaust //排量
                mLoanInfoBean.monthgroup = carDetail.monthgroup //月识别码
                mLoanInfoBean.buyyears = carDetail.buyyears //年款
                // setPackage limits delivery of the broadcast to receivers in this app.
                val intent = Intent()
                intent.action = "return_car_model_result_action"
                intent.setPackage(packageName)
                // In frame-number mode the submitted text is a frame number, so it is stored as
                // carframe; keyword text is never stored.
                if (!mSearchConditionIsKeyword) {
                    mLoanInfoBean.carframe = mKeyBoard
                }
                intent.putExtra("get_loan_bean_key", mLoanInfoBean as Serializable)
                sendBroadcast(intent)
                // The screen closes as soon as the result is broadcast.
                finish()
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The loan bean extra is required: if it is missing the cast to a non-null type throws and
        // the screen fails to open.
        mLoanInfoBean = intent.getSerializableExtra("get_loan_bean_key") as LoanInfoBean
        mEtSearchView.setText(StringUtils.getNotNullString(mLoanInfoBean.carframe))
        // activityType decides the starting search mode: keyword for the home screen, frame number
        // for every other caller.
        if (mLoanInfoBean.activityType == "HomeFragment") {
            mSearchConditionIsKeyword = true
            mTvSearchCondition.setText(R.string.key_word)
            mEtSearchView.hint = "搜索品牌/车系/车型"
        } else {
            mSearchConditionIsKeyword = false
            mTvSearchCondition.setText(R.string.car_frame)
            mEtSearchView.hint = "请输入车架号搜索"
        }
        //注册车型页面完成时的广播接收器
        mCarModelActivityReceiver = FinishCarModelActivityReceiver(this)
        val filter = IntentFilter()
        filter.addAction("return_car_model_result_action")
        registerReceiver(mCarModelActivityReceiver, filter)

        // The brand request starts only after the loan bean and receiver are set up, because the
        // brand click handler writes into the bean.
        mPresenter.getCarBrandList()
    }

    /**
     * 为 View 绑定数据对象
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT>? {
        // Ties request progress to the refresh layout's indicator.
        return SmartRefreshTransformer(smartRefreshLayout)
    }

    /**
     * 为 View 绑定数据对象
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        // Ties request progress to the loading, error and retry states of multipleStatusView.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    /**
     * 选择车架号和关键字搜索
     */
    private fun showDownPopupWindow() {
        // The popup and its views are inflated afresh on every open, and its width matches the
        // condition selector.
        val mPopWindowView = LayoutInflater.from(this).inflate(R.layout.item_select_condition, null, false)
        val official = mPopWindowView.findViewById<TextView>(R.id.tv_car_frame)
        val micro = mPopWindowView.findViewById<TextView>(R.id.tv_keyword)
        // Choosing frame number restores the bean's saved carframe into the search box.
        official.setOnClickListener {
            mSearchConditionIsKeyword = false
            mTvSearchCondition.setText(R.string.car_frame)
            mEtSearchView.hint = "请输入车架号搜索"
            mEtSearchView.setText(mLoanInfoBean.carframe)
            mSelectConditionPopupWindow?.dismiss()
        }

        // Choosing keyword mode empties the box so a frame number is not searched as a keyword.
        micro.setOnClickListener {
            mSearchConditionIsKeyword = true
            mTvSearchCondition.setText(R.string.key_word)
            mEtSearchView.hint = "搜索品牌/车系/车型"
            mEtSearchView.setText("")
            mSelectConditionPopupWindow?.dismiss()
        }
        val mPopWidth = mLLSelectConditionLayout.width
        val mPopHeight = LinearLayout.LayoutParams.WRAP_CONTENT
        mSelectConditionPopupWindow = PopupWindow(mPopWindowView, mPopWidth, mPopHeight)
        mSelectConditionPopupWindow?.let { popupWindow ->
            popupWindow.contentView.measure(0, 0)
            //设置点击弹窗外隐藏自身
            popupWindow.isOutsideTouchable = true
            // Centres the popup under the condition label: for example, content 200 px wide and
            // label 120 px gives offset 40, so the popup is shown 40 px to the left.
            val offset = (popupWindow.contentView.measuredWidth - mTvSearchCondition.width) / 2
            popupWindow.showAsDropDown(mTvSearchCondition, -offset, 0)
        }
    }

    /**
     * 设置搜索结果默认参数
     */
    private fun setRequestDefaultParam() {
        // Prepares a fresh search: hides the empty-result panel left by a failure, shows the
        // status view and result panel, resets paging and empties the list so new results replace
        // the old ones.
        if (mLlSearchResultEmpty.visibility == View.VISIBLE) {
            mLlSearchResultEmpty.visibility = View.GONE
        }
        multipleStatusView.visibility = View.VISIBLE
        rlBrandLayout.visibility = View.GONE
        llSearchResultLayout.visibility = View.VISIBLE
        mCurrentCounter = 0
        mCurrentPage = 1
        mCarModelAdapter.setNewData(ArrayList())
    }

    /**
     * 加载品牌列表
     */
    fun requestCarBrandsSuccess(brandList: List<CarBrand>) {
        mTvInputContent.visibility = View.GONE
        // Sorts the given list in place, so the caller's list must be mutable.
        Collections.sort(brandList, ComparatorPinyin()) //根据中文名称由来拼音排序
        // Once the adapter exists, retry switches from reloading brands to repeating the search.
        mCarBrandListAdapter = CarBrandListAdapter(this@CarBrandActivity, brandList)
        listViewCarBrand.adapter = mCarBrandListAdapter
        //品牌点击事件
        mCarBrandListAdapter?.setOnCarBrandClickListener(object : CarBrandListAdapter.OnCarBrandClickListener {
            // Stores the brand in the loan bean and opens the series page; this screen stays open
            // beneath it.
            override fun onCarBrandClick(carBrand: CarBrand) {
                mLoanInfoBean.carbrand = carBrand.carbrand
                mLoanInfoBean.brandid = carBrand.brandid
                val intent = Intent(this@CarBrandActivity, CarSeriesActivity::class.java)
                intent.putExtra("get_loan_bean_key", mLoanInfoBean as Serializable)
                startActivity(intent)
            }
        })
    }

    /**
     * 判断并请求搜索车型数据
     */
    private fun requestCarModelData() {
        // Both presenter calls take no arguments, so the presenter must read the search text and
        // page from this activity's state.
        if (mSearchConditionIsKeyword) {
            mPresenter.requestSearchByKeyword()
        } else {
            mPresenter.requestSearchByVin()
        }
    }

    /**
     * 车架号搜索
     */
    fun requestSearchByCarFrameSuccess(carList: List<CarDetail>) {
        // Frame-number results arrive as one list that replaces the current one; resetting the
        // counter to 0 keeps load-more from firing.
        llSearchResultLayout.visibility = View.VISIBLE
        mCurrentCounter = 0
        mCurrentPage = 1
        mCarModelAdapter.setNewData(carList)
    }

    /**
     * 关键字搜索
     */
    fun requestSearchByKeywordSuccess(carList: List<CarDetail>) {
        mTvSearchBtn.text = "关闭"
        mTvInputContent.visibility = View.GONE
        llSearchResultLayout.visibility = View.VISIBLE
        // Example: the first call returns 20 items, which are set, with counter 20 and page 2; the
        // next returns 7, which are appended, with counter 7 and page 3, so later load-more calls
        // stop.
        if (mCurrentPage == 1) {
            mCarModelAdapter.setNewData(carList)
        } else {
            mCarModelAdapter.addData(carList)
        }
        mCurrentCounter = carList.size
        mCurrentPage++
    }

    /**
     * 搜索车型失败（车架号失败、关键字搜索为空）
     */
    fun requestSearchResultFailed() {
        // The message depends on the current mode; the empty panel stays shown until
        // setRequestDefaultParam hides it on the next search.
        if (mSearchConditionIsKeyword) {
            mTvErrorMsg.text = "该车型不存在！"
        } else {
            mTvErrorMsg.text = "车架号没有对应的车型，请使用关键字搜索"
        }
        multipleStatusView.visibility = View.GONE
        mLlSearchResultEmpty.visibility = View.VISIBLE
    }


    override fun onBackPressed() {
        // Back closes an open condition popup first and leaves the screen only when no popup is
        // showing.
        if (mSelectConditionPopupWindow != null && mSelectConditionPopupWindow!!.isShowing) {
            mSelectConditionPopupWindow!!.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MLog.d("onDestroy==CarBrandActivity")
        // Unregisters the receiver registered in processLogic so it does not outlive the activity.
        unregisterReceiver(mCarModelActivityReceiver)
    }
}
