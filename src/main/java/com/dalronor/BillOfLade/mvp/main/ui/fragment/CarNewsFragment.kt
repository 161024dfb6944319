package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcFragment
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CarNewsFragment : MvcFragment() {

    private var agentWeb: AgentWeb? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_view_contaner
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        initContent()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        agentWeb?.destroy()
        agentWeb = null
        super.onDestroyView()
    }

    private fun initContent() {
        val mUrl = "https://www.baidu.com/"

        // The web view fills llWebViewLayout in both directions, since -1 is MATCH_PARENT.
        val mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(requireView().findViewById<LinearLayout>(R.id.llWebViewLayout), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(R.color.blue_500)
            .setMainFrameErrorView(R.layout.view_error, R.id.buttonError)
            .setWebViewClient(webViewClient())
            .createAgentWeb()
            .ready()
            .go(mUrl)
        agentWeb = mAgentWeb

        // Reload refetches the current page. The spinner stops only when onPageFinished fires in
        // the client below.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener {
                mAgentWeb.urlLoader.reload()
            }
    }

    private fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * This also runs on the first load, when no refresh is active.
             */
            override fun onPageFinished(view: WebView, url: String) {
                // 网页加载完成后的回调
                this@CarNewsFragment.view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
            }
        }
    }
}
