package com.dalronor.BillOfLade.internal

import android.app.Activity
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb

/**
 * 全屏 H5 页面（FullscreenActivity，没有标题栏）调用的原生方法，页面中以 NativeMethod 访问
 */
class AndroidInterface(private val agent: AgentWeb, private val activity: Activity) {

    /**
     * 返回：网页还有上一页时回到上一页，否则关闭页面
     */
    @JavascriptInterface
    fun goBack() {
        activity.runOnUiThread {
            if (!agent.back()) {
                activity.finish()
            }
        }
    }
}
