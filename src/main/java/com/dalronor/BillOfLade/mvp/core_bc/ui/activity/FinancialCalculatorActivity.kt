/*
 * Holds a two-tab financial calculator, with a standard fragment and a precise fragment in a
 * ViewPager. When the intent carries a ProductChildBean under "product_detail_key", it opens on
 * the second tab. It reuses the contract manager layout, so its views come from that layout.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.os.Bundle
import android.util.Pair

import androidx.fragment.app.Fragment

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcPreciseFragment
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcStandardFragment
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ApplyFragmentAdapter

import kotlinx.android.synthetic.main.activity_contract_manager.*

class FinancialCalculatorActivity : MvcActivity() {
    private val mFragmentList: ArrayList<Pair<String, Fragment>> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.text = "金融计算器"
        // The list order fixes the tab order, so the precise fragment is tab index 1.
        mFragmentList.add(Pair("标准版", CalcStandardFragment()))
        mFragmentList.add(Pair("精准版", CalcPreciseFragment()))
        idViewPage.adapter = ApplyFragmentAdapter(supportFragmentManager, mFragmentList)
        idTabLayout.setupWithViewPager(idViewPage)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val childBean = intent.getSerializableExtra("product_detail_key")
        // The is check alone already rules out null. With a ProductChildBean extra the second tab
        // is selected; with no extra, or one of another type, the first tab stays selected.
        if (childBean != null && childBean is ProductChildBean) {
            val tabAt = idTabLayout.getTabAt(1)
            // getTabAt returns null for a missing index, so the safe call skips selection in that
            // case.
            tabAt?.select()
        }

    }

    override fun addListener() {
        super.addListener()
        ivBackImage.setOnClickListener { backward() }
    }

    override fun getLayoutId(): Int {
        // This is the same layout as ContractManagerActivity, which is why the synthetic import
        // names activity_contract_manager.
        return R.layout.activity_contract_manager
    }


}
