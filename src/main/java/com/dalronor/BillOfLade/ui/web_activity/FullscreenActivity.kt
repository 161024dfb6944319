/*
 * Shows an H5 page fullscreen. The URL comes from an intent extra set by startFullscreenActivity,
 * or a default page if absent. The title bar is hidden. After the base onCreate, a script bridge
 * object is attached to mAgentWeb and all cache is cleared.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.internal.AndroidInterface
import com.dalronor.BillOfLade.utils.CleanCacheUtil
import com.dalronor.BillOfLade.utils.StatusBarUtils

/**
 * 全屏展示H5页面
 */

class FullscreenActivity : BaseWebViewActivity() {

    override fun getUrl(): String {
        val stringExtra = intent.getStringExtra(MY_PERFORMANCE_H5_URL_KEY)
        // TextUtils.isEmpty is true for both null and "", so the !! branch only sees a non-empty
        // string.
        return if (TextUtils.isEmpty(stringExtra)) UrlContent.PERSONAL_ACHIEVEMENT else stringExtra!!
    }

    /**
     * 设置标题并隐藏标题栏
     */
    override fun initView(savedInstanceState: Bundle?) {

        val tv_title = findViewById<View>(R.id.tvTitleText) as TextView
        tv_title.setText(R.string.my_performance)

        val my_title_bar = findViewById<View>(R.id.title_bar_view) as RelativeLayout
        // GONE also removes the bar's layout space, unlike INVISIBLE.
        my_title_bar.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this, true)

        // mAgentWeb is dereferenced with !!, so it must be set by the time super.onCreate returns.
        // Page scripts reach AndroidInterface under the name "NativeMethod".
        mAgentWeb!!.jsInterfaceHolder.addJavaObject(H5_NATIVE_METHOD_TYPE, AndroidInterface(mAgentWeb, this))
        CleanCacheUtil.clearAllCache(QdbApplicationLike.getInstance())

    }

    companion object {
        private const val H5_NATIVE_METHOD_TYPE = "NativeMethod"
        private const val MY_PERFORMANCE_H5_URL_KEY = "my_performance_h5_url_key"

      /**
       * Start fullscreen activity
       *
       * @param cex context used to start the activity; nothing happens if null
       * @param url H5 page to load
       */
        fun startFullscreenActivity(cex: Context?, url: String) {
            val `in` = Intent(cex, FullscreenActivity::class.java)
            `in`.putExtra(MY_PERFORMANCE_H5_URL_KEY, url)
            // With a null cex, the safe call skips startActivity and nothing is launched.
            cex?.startActivity(`in`)
        }
    }

}
