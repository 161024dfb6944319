/*
 * Shows contracts in two tabs, each a ContractListFragment built with its own code, and a filter
 * button that opens a bottom grid dialog. When a status is picked, it is set as the query
 * condition of the list in the selected tab, and that list reloads. The dialog is reopened at the
 * grid position last clicked. When a new intent arrives, both lists reload.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View

import androidx.fragment.app.Fragment

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactStatus
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.ContractListFragment
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ApplyFragmentAdapter
import com.dalronor.BillOfLade.ui.dialog.CustomBottomGirdViewDialog
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_contract_manager.*

class ContractManagerActivity : MvcActivity() {
    // Updated by the dialog's onClick and passed back when the dialog is built again, so it
    // reopens at the last choice. It starts at 0.
    private var mDialogGridViewPosition = 0

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.string_compact_manage)
        tvCommonRightText.visibility = View.VISIBLE
        tvCommonRightText.setText(R.string.filter)
        // The order matters: index 0 is this list and index 1 is the company list, and onNewIntent
        // and the else branch of onFilter use these fixed indexes.
        mFragmentList.add(Pair(UIUtil.getString(R.string.settings_personage), ContractListFragment.getInstance("03")))
        mFragmentList.add(Pair(UIUtil.getString(R.string.company), ContractListFragment.getInstance("05")))
        idViewPage.adapter = ApplyFragmentAdapter(supportFragmentManager, mFragmentList)
        // Tabs are built from the adapter in list order, so selectedTabPosition is an index into
        // mFragmentList, for example 1 when the second tab is selected.
        idTabLayout.setupWithViewPager(idViewPage)
    }

    override fun addListener() {
        ivBackImage.setOnClickListener { finish() }
        val gridDialogItemClick = object : CustomBottomGirdViewDialog.OnCloseListener {
            override fun onClick(position: Int, dialog: Dialog) {
                mDialogGridViewPosition = position
            }

            override fun onFilter(compactStatus: CompactStatus, dialog: Dialog) {
                val compactStatusCode = compactStatus.statusCode
                val selectedPosition = idTabLayout.selectedTabPosition
                // If the selected entry is not a ContractListFragment, the filter goes to the
                // entry at index 1 instead.
                if (mFragmentList[selectedPosition].second is ContractListFragment) {
                    val contractListFragment = mFragmentList[selectedPosition].second as ContractListFragment
                    contractListFragment.setQueryCondition(compactStatusCode)
                    contractListFragment.refreshData()
                } else {
                    val companyFragment = mFragmentList[1].second as ContractListFragment
                    companyFragment.setQueryCondition(compactStatusCode)
                    companyFragment.refreshData()
                }
                // Dismisses only after the filter has been applied.
                dialog.dismiss()
            }
        }
        tvCommonRightText.setOnClickListener {
            CustomBottomGirdViewDialog(this, mDialogGridViewPosition, gridDialogItemClick).show();
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Both lists reload, not just the visible one.
        mFragmentList[0].second?.let {
            if (it is ContractListFragment) {
                it.refreshData()
            }
        }

        mFragmentList[1].second?.let {
            if (it is ContractListFragment) {
                it.refreshData()
            }
        }
    }

    // Declared below its uses but set when the object is constructed, so it exists before initView
    // adds to it.
    private var mFragmentList = ArrayList<Pair<String, Fragment>>()


    override fun getLayoutId(): Int {
        return R.layout.activity_contract_manager
    }


}
