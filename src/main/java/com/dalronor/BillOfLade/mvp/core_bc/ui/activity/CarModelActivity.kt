/*
 * Shows the car models of the brand and series carried in the incoming loan bean, and narrows the
 * list as the user types in the search box. The loan bean is read from the intent in processLogic,
 * and the presenter is asked for the list. The presenter then calls requestCarModelSuccess or
 * requestDataIsEmpty on this activity. A tap on a model has two outcomes. If the bean's
 * activityType is "HomeFragment", it opens the detail screen. Otherwise it copies the model's
 * fields into the bean, broadcasts the bean within this app's package, and closes.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.CarModelPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.CarDetailListAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_car_series.*

/**
 * @Description 车型列表，支持搜索
 */
class CarModelActivity : MvpActivity<CarModelPresenter>() {

    // Assigned only in processLogic. Any item click or title update before that throws, because
    // the property is lateinit.
    lateinit var mLoanInfoBean: LoanInfoBean

    // 车型数据适配器
    private var mAdapter: CarDetailListAdapter = CarDetailListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_car_series

    override fun getP(): CarModelPresenter {
        // The presenter is handed this activity as its view so that it can call
        // requestCarModelSuccess or requestDataIsEmpty.
        return CarModelPresenter().apply { setView(this@CarModelActivity) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mEtSearchView.setHint(R.string.search_model)
        mTvSelectCarType.text = "选择车型"
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(this@CarModelActivity)
            addItemDecoration(ItemDecorationX())
            adapter = mAdapter
        }
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT?, VT?> {
        // Streams are bound to multipleStatusView. Its retry listener in addListener sends the
        // same request again.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun addListener() {
        // 返回按钮事件
        ivBackImg.setOnClickListener { backward() }

        // 异常布局重试事件
        multipleStatusView.setOnRetryClickListener { mPresenter.requestDescriptionList() }

        // 滑动车型列表隐藏键盘事件
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The keyboard closes only when a fling is settling after release, not during a
                // finger drag.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    this@CarModelActivity.closeKeyBoard(mEtSearchView)
                }
            }
        })

        // 搜索框输入变化监听
        mEtSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke filters again with the whole current text, not just the changed
                // characters. The adapter's filter decides which items match.
                mAdapter.filter.filter(mEtSearchView.text.toString())
            }
        })

        // item 点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val carDetail: CarDetail = mAdapter.data[position] as CarDetail
            // Coming from "HomeFragment" means browsing only. The detail screen opens and the loan
            // bean is left unchanged.
            if (mLoanInfoBean.activityType == "HomeFragment") {
                CarModelDetailActivity.startCarDetail(this, carDetail)
            } else {
                // The chosen model's fields are written into the shared loan bean, which becomes
                // the result sent back below.
                mLoanInfoBean.run {
                    cartype = carDetail.cartype
                    typeid = carDetail.typeid
                    carguideprice = carDetail.carguideprice

                    cartype = carDetail.cartype
                    typeid = carDetail.typeid
                    mfrname = carDetail.mfrname
                    enginenumber = carDetail.enginenumber
                    yeargroup = carDetail.yeargroup
                    emission = carDetail.emission
                    exhaust = carDetail.exhaust
                    monthgroup = carDetail.monthgroup
                    buyyears = carDetail.buyyears
                }
                // setPackage limits delivery to this app's own receivers. A receiver matches on
                // the action and reads the bean under "get_loan_bean_key".
                val intent: Intent = Intent().apply {
                    action = "return_car_model_result_action"
                    setPackage(packageName)
                    putExtra("get_loan_bean_key", mLoanInfoBean)
                }
                sendBroadcast(intent)
                // The activity closes right after the broadcast, so the user returns to the screen
                // that opened it.
                finish()
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The cast throws if the extra is missing, because casting null to a non-null type fails.
        mLoanInfoBean = intent.getSerializableExtra("get_loan_bean_key") as LoanInfoBean
        // For example, carbrand "A" and carseries "B" give the header "所有 A/B 型号".
        val brandName = "所有 ${mLoanInfoBean.carbrand}/${mLoanInfoBean.carseries} 型号"
        mTvBrandName.text = brandName
        mPresenter.requestDescriptionList()
    }

    fun requestCarModelSuccess(data: List<CarDetail>) {
        // Replaces the whole list. Any filter text already typed is applied again only when the
        // search text next changes.
        mAdapter.setNewData(data)
    }

    fun requestDataIsEmpty() {
        multipleStatusView.showEmpty()
    }
}
