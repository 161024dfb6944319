/*
 * Shows two tabs, personal and institution, in a ViewPager that is linked to a TabLayout. Each tab
 * holds a PreliminaryListFragment built with its own type code, "03" or "05". initView sets the
 * title and builds the pager, and addListener makes the back button finish the screen.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.os.Bundle
import android.util.Pair
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.PreliminaryListFragment
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ApplyFragmentAdapter
import com.dalronor.BillOfLade.utils.UIUtil
import com.google.android.material.tabs.TabLayout

/**
 * 初步审核管理
 * */
class PreliminaryManagerActivity : MvcActivity() {

    /**
     * Holds pairs of tab title and fragment, and is handed to the adapter. It is created lazily on
     * first access, which is in initViewPage.
     */
    private val mItemList by lazy {
        ArrayList<Pair<String, Fragment>>()
    }

    override fun getLayoutId() = R.layout.activity_contract_manager

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitleText).setText(R.string.string_preliminary_manage)

        initViewPage()

    }

    override fun addListener() {

        findViewById<ImageView>(R.id.ivBackImage).setOnClickListener {
            finish()
        }

    }

    /**
     * 加载viewPage
     */
    private fun initViewPage() {

        // 个人
        val personageFragment = Pair<String, Fragment>(UIUtil.getString(R.string.settings_personage), PreliminaryListFragment.getInstance("03"))
        // 机构
        val companyFragment = Pair<String, Fragment>(UIUtil.getString(R.string.company), PreliminaryListFragment.getInstance("05"))

        // The order of these adds sets the page order: personal first, then institution.
        mItemList.add(personageFragment)
        mItemList.add(companyFragment)

        // 加载viewPage

        findViewById<ViewPager>(R.id.idViewPage).adapter = ApplyFragmentAdapter(supportFragmentManager, mItemList)
        // Ties the tab strip to the same ViewPager that received the adapter on the line above, so
        // selecting a tab and swiping pages follow each other.
        findViewById<TabLayout>(R.id.idTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.idViewPage))
    }

}
