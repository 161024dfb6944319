/*
 * Gives a ViewPager its fragments and tab titles from a list of (title, fragment) pairs, so
 * getItem and getPageTitle read the same pair for each position.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ApplyFragmentAdapter : FragmentPagerAdapter {

    private var mFragmentList: List<out Pair<String, Fragment>> = ArrayList()

    /**
     * With this constructor the list stays empty, so getCount returns 0.
     */
    constructor(fm: FragmentManager) : super(fm)

    constructor(fm: FragmentManager, fragments: List<out Pair<String, Fragment>>) : super(fm) {
        mFragmentList = fragments
        setFragments(fm, fragments)
    }

    private fun setFragments(fm: FragmentManager, fragments: List<out Pair<String, Fragment>>) {
        // Commits an empty transaction and runs pending transactions synchronously before swapping
        // the list and notifying the pager.
        fm.beginTransaction().commitAllowingStateLoss()
        fm.executePendingTransactions()
        mFragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position].second
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentList[position].first
    }

}
