/*
 * Shows a two-column grid of product child entries for a parent id taken from the launching
 * intent, loaded through ProductChildPresenter. Pull-to-refresh and the status view's retry both
 * request the same stored id again, and text typed in the search box is passed to the adapter's
 * filter. Tapping an item either broadcasts the bean back and closes this screen, when the
 * calculator flag extra is true, or opens ProductDetailActivity with it. The success callback
 * stops the refresh and switches the status view to empty or content, and the refresh layout and
 * status view are also handed to the two transformer getters.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ProductChildPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductDetailActivity.Companion.PRODUCT_CHILD_KEY
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductDetailActivity.Companion.PRODUCT_DETAIL_KEY
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ProductChildAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_product_child.*

class ProductChildActivity : MvpActivity<ProductChildPresenter>() {

    // 标识是不是从 计算器 跳转而来
    private var mIsFromCalcFragment: Boolean = false

    // Read from PRODUCT_CHILD_KEY in processLogic and stays null if the extra is absent; refresh
    // and retry reuse this stored value instead of reading the intent again.
    private var productSuperId: String? = null

    private val mAdapter = ProductChildAdapter()

    override fun getP(): ProductChildPresenter {
        return ProductChildPresenter().apply { setView(this@ProductChildActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_child
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.text = "产品子类"
        mRecyclerView.adapter = mAdapter
        // Two cells per row.
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun addListener() {
        ivBackImage.setOnClickListener { backward() }

        mRefreshLayout.setOnRefreshListener { mPresenter.getProductChild(productSuperId) }

        multipleStatusView.setOnRetryClickListener {
            mPresenter.getProductChild(productSuperId)
        }

        mEtSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The whole current text of the field is filtered on each change, not the changed part
            // described by s, start and count.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 开始过滤
                mAdapter.filter.filter(mEtSearchView.text.toString())
            }
        })

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            // 判断是不是从计算页跳转过来的
            val data = adapter.data[position] as ProductChildBean
            // In calculator mode the item goes back as a broadcast with the action
            // "return_product_child_result_action", not as an activity result, so only a receiver
            // registered for that action gets it; the screen closes right after sending.
            if (mIsFromCalcFragment) {
                // 代表是从计算页跳转过来的，回传数据并且关闭
                val intent = Intent()
                intent.putExtra(PRODUCT_DETAIL_KEY, data)
                intent.action = "return_product_child_result_action"
                sendBroadcast(intent)
                finish()
            } else {
                // Otherwise the bean goes under the same key to the detail screen, which reads it
                // back with getSerializableExtra.
                val intent = Intent(this, ProductDetailActivity::class.java)
                intent.putExtra(PRODUCT_DETAIL_KEY, data)
                forward(intent)
            }

        }

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        productSuperId = intent.getStringExtra(PRODUCT_CHILD_KEY)
        // Defaults to false, so the broadcast path runs only for callers that set this extra to
        // true.
        mIsFromCalcFragment = intent.getBooleanExtra("calc_select_product_child", false)
        mPresenter.getProductChild(productSuperId)
    }

    // 查询产品子类，成功回调
    fun getProductChildSuccess(result: List<ProductChildBean>) {
        // Refresh is ended before the branch so the indicator stops for both empty and non-empty
        // results.
        mRefreshLayout.finishRefresh()
        if (result.isEmpty()) {
            // On an empty result the adapter keeps whatever list it already held.
            multipleStatusView.showEmpty()
        } else {
            multipleStatusView.showContent()
            mAdapter.setNewData(result)
        }
    }

    // Each call builds a new transformer bound to mRefreshLayout.
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(mRefreshLayout)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }
}
