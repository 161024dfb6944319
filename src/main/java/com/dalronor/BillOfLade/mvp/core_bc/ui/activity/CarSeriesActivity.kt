/*
 * Shows the car series of the brand named in the LoanInfoBean passed in the intent, lets the user
 * narrow the list by typing, and on a tap stores the chosen series in that same bean and opens
 * CarModelActivity with it. processLogic reads the bean, registers a receiver for
 * "return_car_model_result_action" and asks the presenter for the series list by brandid. The list
 * arrives through getCarSeriesListSuccess or getCarSeriesListFailed. The retry and item-click
 * listeners read mLoanInfo when they fire, so the bean must already be loaded by then.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarSeries
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.CarSeriesPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.CarSeriesAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.receiver.FinishCarModelActivityReceiver
import com.dalronor.BillOfLade.utils.MLog

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_car_series.*

class CarSeriesActivity : MvpActivity<CarSeriesPresenter>() {
    // The adapter holds the list, supplies the text filter, and is the source the click handler
    // indexes by position.
    private var carSeriesAdapter = CarSeriesAdapter()
    private var carModelReceiver: FinishCarModelActivityReceiver? = null
    // Assigned only in processLogic; any read before that throws. Each item tap changes it in
    // place and then passes it on.
    private lateinit var mLoanInfo: LoanInfoBean

    override fun getLayoutId(): Int = R.layout.activity_car_series

    // The presenter is handed this activity as its view.
    override fun getP(): CarSeriesPresenter = CarSeriesPresenter().apply { setView(this@CarSeriesActivity) }

    override fun initView(savedInstanceState: Bundle?) {
        mEtSearchView.setHint(R.string.search_series)
        mRecyclerView.addItemDecoration(ItemDecorationX())
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = carSeriesAdapter
    }


    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {

        // Wraps multipleStatusView, whose retry listener in addListener runs the same brand query
        // again.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun addListener() {
        ivBackImg.setOnClickListener { backward() }
        multipleStatusView.setOnRetryClickListener {
            // Retries with the same brandid as the first load.
            mPresenter.getCarSeriesList(mLoanInfo.brandid)
        }
        mEtSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke using the whole current text of the field rather than
                // the changed span.
                carSeriesAdapter.filter.filter(mEtSearchView.text.toString())
            }
        })
        // Because mLoanInfo is one shared object, a later tap overwrites the seriesid and
        // carseries set by an earlier tap before the bean is put into the new intent.
        carSeriesAdapter.setOnItemClickListener { adapter, view, position ->
            val carSeries = carSeriesAdapter.data[position]
            with(mLoanInfo) {
                seriesid = carSeries.seriesid
                carseries = carSeries.carseries
            }
            forward(Intent(this@CarSeriesActivity, CarModelActivity::class.java)
                    .apply {
                        putExtra("get_loan_bean_key", mLoanInfo)
                    })
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING happens only after a fling, so a slow drag leaves the keyboard open.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    closeKeyBoard(mEtSearchView)
                }
            }
        })
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The receiver is given this activity. Only broadcasts with the action added below reach
        // it.
        carModelReceiver = FinishCarModelActivityReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("return_car_model_result_action")
        registerReceiver(carModelReceiver, intentFilter)
        // Throws if the extra is absent or is not a LoanInfoBean.
        mLoanInfo = intent.getSerializableExtra("get_loan_bean_key") as LoanInfoBean
        mTvBrandName.text = "所有${mLoanInfo.carbrand}系列"
        mPresenter.getCarSeriesList(mLoanInfo.brandid)
    }

    fun getCarSeriesListSuccess(seriesList: List<CarSeries>) {
        // Replaces the whole list rather than appending to it.
        carSeriesAdapter.setNewData(seriesList)
    }

    fun getCarSeriesListFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in processLogic.
        unregisterReceiver(carModelReceiver)
        MLog.d("onDestroy==CarSeriesActivity")
    }

}
