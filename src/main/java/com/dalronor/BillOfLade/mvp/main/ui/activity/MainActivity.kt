/*
 * Hosts the three bottom tabs (home, report centre and "me"), each backed by a fragment kept in a
 * field and shown or hidden inside one container. switchFragment hides every fragment already
 * created, then shows or creates the chosen one under its tab title as tag, and commits at once.
 * On recreation, initView finds the fragments again by those same tags and restores the saved tab
 * index. Other code can open a given tab through startMainActivity, whose extra onNewIntent reads.
 * Back must be pressed twice within two seconds to close the screen.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.application.AppManager
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.main.model.bean.TabEntity
import com.dalronor.BillOfLade.mvp.main.presenter.MainPresenter
import com.dalronor.BillOfLade.mvp.main.ui.fragment.HomeFragment
import com.dalronor.BillOfLade.mvp.main.ui.fragment.MeFragment
import com.dalronor.BillOfLade.mvp.main.ui.fragment.ReportFormFragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 首页 activity
 */
class MainActivity : MvpActivity<MainPresenter>() {

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
     * the toast; a second press 1,500 ms later finishes the activity, while one 2,500 ms later
     * only resets the timer.
     */
    private var mExitTime: Long = 0 //退出的时间
    /**
     * Fragment的游标，也是底部导航栏的index
     */
    private var mIndex: Int = 0
    /**
     * 首页
     */
    private var mHomeFragment: HomeFragment? = null
    /**
     * 报表中心
     */
    private var mReportFormFragment: ReportFormFragment? = null
    /**
     * 我的
     */
    private var mMeFragment: MeFragment? = null
    /**
     * 底部导航栏数据
     */
    private val mTitles =
        arrayOf("首页", "报表中心", "我的")
    /**
     * 选择之后的图标
     */
    private val mIconSelectIds = intArrayOf(
        R.mipmap.ic_home_checked, R.mipmap.icon_shenqin1,
        R.mipmap.ic_me_checked
    )
    /**
     * 未选择的图标
     */
    private val mIconUnSelectIds = intArrayOf(
        R.mipmap.ic_home_unchecked, R.mipmap.icon_shenqin2,
        R.mipmap.ic_me_unchecked
    )
    /**
     * 底部导航栏数据
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getP(): MainPresenter {
        return MainPresenter().apply {
            setView(this@MainActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppManager.getAppManager().addActivity(this)

        // The title strings double as fragment tags, so fragments the system restored can be found
        // again here instead of being created twice.
        if (null != savedInstanceState) {
            mIndex = savedInstanceState.getInt("currTabIndex")
            mHomeFragment = supportFragmentManager.findFragmentByTag(mTitles[0]) as? HomeFragment
            mReportFormFragment = supportFragmentManager.findFragmentByTag(mTitles[1]) as? ReportFormFragment
            mMeFragment = supportFragmentManager.findFragmentByTag(mTitles[2]) as? MeFragment
        }

        initTab()
        // The tab bar is set from mIndex before switchFragment runs, so a restored index selects
        // the matching tab.
        findViewById<CommonTabLayout>(ViewIds.tab_layout).currentTab = mIndex
        switchFragment(mIndex)

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        mPresenter.getAreaAllData()
    }

    override fun onResume() {
        // A static flag that other code can read to learn whether this screen is visible; it is
        // true only between onResume and onPause.
        isForeground = true
        super.onResume()
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        isForeground = false
        super.onDestroy()
    }

    /**
     * 初始化tab
     */
    private fun initTab() {
        // The title, selected-icon and unselected-icon arrays are matched by index, so all three
        // must keep the same length and order.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        //添加底部导航栏数据
        findViewById<CommonTabLayout>(ViewIds.tab_layout).setTabData(mTabEntities)
        // Only a change of tab switches fragments; selecting the current tab again does nothing.
        findViewById<CommonTabLayout>(ViewIds.tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)

            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * 切换fragment
     *
     * @param position position
     */
    fun switchFragment(position: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        //首先隐藏Fragment
        hideFragments(transaction)
        //然后决定怎么显示Fragment
        when (position) {
            0 -> {
                // A fragment held in its field is shown again; one not held yet is created and
                // added with its title as tag, which is what initView later looks up.
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    //如果mHomeFragment是null 或者 transaction.show不起作用
                    mHomeFragment = HomeFragment()
                    transaction.add(ViewIds.fl_container, mHomeFragment!!, mTitles[position])
                }
            }
            1 -> {
                if (mReportFormFragment == null || transaction.show(mReportFormFragment!!) == null) {
                    mReportFormFragment = ReportFormFragment()
                    transaction.add(
                        ViewIds.fl_container,
                        mReportFormFragment!!,
                        mTitles[position]
                    )
                }
            }
            2 -> {
                if (mMeFragment == null || transaction.show(mMeFragment!!) == null) {
                    mMeFragment = MeFragment()
                    transaction.add(ViewIds.fl_container, mMeFragment!!, mTitles[position])
                }
            }
        }
        // mIndex is updated here so onSaveInstanceState stores the tab that is actually shown.
        mIndex = position
        findViewById<CommonTabLayout>(ViewIds.tab_layout).currentTab = mIndex
        // commitNow applies the hide, show and add steps at once rather than later, so the
        // fragments match the selected tab as soon as this method returns.
        transaction.commitNow()
    }

    /**
     * 隐藏Fragment
     * @param transaction transaction
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        // Each fragment that exists is hidden first, so only the one shown afterwards stays
        // visible.
        if (null != mHomeFragment) {
            transaction.hide(mHomeFragment!!)
        }
        if (null != mReportFormFragment) {
            transaction.hide(mReportFormFragment!!)
        }
        if (null != mMeFragment) {
            transaction.hide(mMeFragment!!)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab index is saved only while the tab layout can still be found in the view tree.
        if (null != findViewById<CommonTabLayout>(ViewIds.tab_layout)) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // A missing extra falls back to tab 0, the home tab.
            mIndex = intent.getIntExtra("fragment_index_flag", 0)
            switchFragment(mIndex)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast("再按一次退出程序")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        var isForeground: Boolean = false
        /**
         * Puts the wanted tab index under the extra key that onNewIntent reads.
         */
        fun startMainActivity(context: Context, fragmentIndex: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("fragment_index_flag", fragmentIndex)
            context.startActivity(intent)
        }
    }

}
