/*
 * Shows a looping carousel of welcome images and reveals the start button only while the last
 * image is on screen. Tapping the button requests storage, phone and camera runtime permissions.
 * When they are granted, it stores a first-open flag in shared preferences and, after a short
 * delay, opens LoginActivity and closes itself. The page-change listener set in initView drives
 * the button's visibility through monitorPoint.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ImageAdapter
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.SPUtil
import com.dalronor.BillOfLade.utils.StatusBarUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.yanzhenjie.permission.AndPermission
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : MvcActivity(){

    // Pages appear in this order, and the last index (2 with three images) is the page that shows
    // the start button.
    private val mImageRes: List<Int> = mutableListOf(R.mipmap.welcome_page_one, R.mipmap.welcome_page_two, R.mipmap.welcome_page_three)

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and above the status bar is switched to light mode, and older versions get a
        // plain white status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setLightStatusBar(this, true)
        } else {
            StatusBarUtils.setColor(this, UIUtil.getColor(R.color.white))
        }
    }

    @SuppressLint("CheckResult")
    override fun addListener() {
        mStartBtn.setOnClickListener {
                  // A denial does nothing unless a permission is permanently denied, in which case
                  // a dialog is shown; otherwise the user can tap again to re-request.
                  AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.CAMERA")
                .rationale(RuntimeRationale())
                .onGranted { permissions ->
                    onPermissionsSucceed(permissions)
                }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                        UIUtil.showPermissionDialog(this, permissions)
                    }
                }
                .start()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Banner<Int, ImageAdapter>>(R.id.mBanner).run {

            setAdapter(ImageAdapter(mImageRes))
            // Pages turn automatically every 2500 ms.
            setLoopTime(2500)
            addOnPageChangeListener(object : OnPageChangeListener {
                // This also runs during a scroll, so the button can change while a swipe is still
                // in progress, based on the position the scroll reports.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    monitorPoint(position)
                }

                override fun onPageSelected(position: Int) {
                    monitorPoint(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
            start()
        }
    }

    // With three images, position 2 makes the button visible and positions 0 and 1 hide it; GONE
    // also removes it from the layout.
    private fun monitorPoint(position: Int) {
        if (position == mImageRes.size - 1) {
            mStartBtn.visibility = View.VISIBLE
        } else {
            mStartBtn.visibility = View.GONE
        }
    }

    fun onPermissionsSucceed(permissions: List<String>) {
        // Waits 300 ms before saving the flag and navigating, and finish() removes this screen so
        // Back does not return to it.
        Handler().postDelayed({
            //第一次打开App

            SPUtil.putBoolean(this, "firstOpenApp", true)
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }, 300)

    }


}
