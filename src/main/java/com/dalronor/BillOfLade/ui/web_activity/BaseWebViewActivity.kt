/*
 * Base for screens that show a single web page in an AgentWeb view placed in frameLayout of
 * activity_base. onCreate builds the AgentWeb right after super.onCreate, taking the URL from
 * getUrl and the clients from getWebViewClient and getWebChromeClient, so subclasses customise the
 * page by overriding these. The built mAgentWeb then follows the activity's resume, pause and
 * destroy calls and gets the first chance at key events.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.utils.UIUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

public abstract class BaseWebViewActivity : MvcActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, any use before that throws.
     */
    lateinit var mAgentWeb:AgentWeb

    /**
     * Called once from onCreate after super.onCreate returns, so any value a subclass reads here
     * must already be set by then.
     */
    public abstract fun getUrl():String?

    override fun getLayoutId(): Int {
        return R.layout.activity_base
    }

    public override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                backward()
            }
        })
    }

    /**
     * A client with no overrides; subclasses return their own to change how loading is handled.
     */
    open fun getWebViewClient():WebViewClient{ return object : WebViewClient(){} }

    // Shows the page title in the title bar
    open fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tvTitleText)?.text = title
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.frameLayout), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(UIUtil.getColor(R.color.blue_500))
            .setWebViewClient(getWebViewClient())
            .setWebChromeClient(getWebChromeClient())
            .setMainFrameErrorView(R.layout.view_net_error, R.id.buttonError)
            .createAgentWeb()
            .ready()
            .go(getUrl())
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed after super.onDestroy, once the activity itself has been torn down.
        mAgentWeb.destroy()
    }

    /**
     * AgentWeb gets the key first; only when it reports the key as unhandled does the activity's
     * default handling run.
     */
    open override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return (mAgentWeb.handleKeyEvent(keyCode, event)
                || super.onKeyDown(keyCode, event))
    }
}
