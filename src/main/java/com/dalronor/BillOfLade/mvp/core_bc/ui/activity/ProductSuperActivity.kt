/*
 * Shows the list of product large categories, loads it through the presenter when the screen
 * starts and again on pull-to-refresh or retry, and narrows it by the search box text. The
 * presenter reports results back through queryAllProductSuccess, which fills the shared adapter.
 * Tapping a row opens ProductChildActivity with that category's id, and the calculator flag from
 * the launching intent is passed along. A SelectProductReceiver is registered in processLogic and
 * unregistered in onDestroy, so onDestroy depends on processLogic having run first because the
 * receiver is lateinit.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ProductSuperPresenter
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ProductSuperAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.receiver.SelectProductReceiver
import com.dalronor.BillOfLade.utils.MLog

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_product_super.*

/**
 * 产品大类Activity
 */
class ProductSuperActivity : MvpActivity<ProductSuperPresenter>() {
    /**
     * 是否来自计算器界面
     */
    private var mIsFromCalcFragment = false
    /**
     * 选择产品广播接收者
     */
    private lateinit var mReceiver: SelectProductReceiver
    // Created with the activity and used in three places: it is bound to the RecyclerView, the
    // search filter runs through it, and it receives new data in queryAllProductSuccess.
    private val mProductAdapter = ProductSuperAdapter()

    override fun getLayoutId(): Int = R.layout.activity_product_super

    // Each call builds a new presenter and attaches this activity as its view before returning it.
    override fun getP(): ProductSuperPresenter {
        val p = ProductSuperPresenter()
        p.setView(this)
        return p
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.text = "产品中心"
        mRecyclerView.adapter = mProductAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        // Pull-to-refresh and the status view's retry button both request the full category list
        // again. The search text is not reapplied to the new data.
        mRefreshLayout.setOnRefreshListener {
            getMPresenter().getProductAllType()
        }
        multipleStatusView
                .setOnRetryClickListener { getMPresenter().getProductAllType() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Defaults to false when the launching intent carries no such extra.
        mIsFromCalcFragment = this.intent.getBooleanExtra("calc_select_product_child", false)
        // The receiver listens only for the "return_product_child_result_action" action. It stays
        // registered until onDestroy.
        mReceiver = SelectProductReceiver(this)
        val filter = IntentFilter()
        filter.addAction("return_product_child_result_action")
        registerReceiver(mReceiver, filter)
        getMPresenter().getProductAllType()
    }

    override fun addListener() {
        ivBackImage.setOnClickListener { backward() }
        mEtSearchView.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs the adapter filter on every keystroke, reading the field's whole current text
            // rather than the changed range in s.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mProductAdapter.filter.filter(mEtSearchView.text.toString())
            }
        })
        // The row is read from adapter.data at the clicked position and cast to ProductSuperBean.
        // Its productLargeId becomes the "product_child_key" extra.
        mProductAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mProductClickedBean: ProductSuperBean = adapter.data[position] as ProductSuperBean
            val intent = Intent(this, ProductChildActivity::class.java)
            intent.putExtra("product_child_key", mProductClickedBean.productLargeId)
            // The flag extra is added only when it is true, so a normal launch sends the child
            // screen no flag at all.
            if (mIsFromCalcFragment) {
                intent.putExtra("calc_select_product_child", mIsFromCalcFragment)
            }
            forward(intent)
        }
    }

    // Both transformers are bound to this screen's views: the refresh layout here and the
    // multiple-status view below.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(mRefreshLayout)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    /**
     * 查询所有大类型成功
     */
    fun queryAllProductSuccess(result: List<ProductSuperBean>) {
        /**
         * 将刷新布局隐藏
         */
        mRefreshLayout.finishRefresh()
        // Content is shown even for an empty result. In that case setNewData is skipped, so the
        // adapter keeps whatever rows it had before.
        multipleStatusView.showContent()
        if (result.isNotEmpty()) {
            mProductAdapter.setNewData(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy. It matches the registerReceiver call in processLogic.
        unregisterReceiver(mReceiver)
        MLog.d("onDestroy==ProductSuperActivity")
    }

}
