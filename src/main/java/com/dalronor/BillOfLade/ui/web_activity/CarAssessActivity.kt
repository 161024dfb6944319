/*
 * Opens a web page whose URL and title come from the launching intent, with a fixed default page
 * and title when the intent carries no extras. The back action first steps back through the web
 * view's history and closes the screen only when there is nothing left to go back to.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.utils.UIUtil

public class CarAssessActivity : BaseWebViewActivity() {

    /**
     * Set in initView, from HTML_URL_EXTRA or the fixed default, and handed to the base class
     * through getUrl.
     */
    private var url:String? = null
    private var mTitleText:String? = null
    public override fun getUrl():String? {
        return url
    }
    public override fun backward() {
        //如果AgentWebView可以返回至上一个界面，就返回
        if (!mAgentWeb.back()){
            finish()
        }
    }
    public override fun initView(savedInstanceState: Bundle?) {
        var bundle = getIntent().extras
        if (bundle != null){
            url = bundle.getString(HTML_URL_EXTRA)
            mTitleText =bundle.getString(TITLE_TEXT_EXTRA)
        }else{
            // Default page and title used when the activity is opened without any extras.
            url = "https://m.che300.com/partner"
            mTitleText = UIUtil.getString(R.string.home_card_assess)
        }
        // The title from the extra may be null when startCarAssessActivity got a null title; a
        // page title received later by the chrome client replaces it.
        findViewById<TextView>(R.id.tvTitleText).text = mTitleText
    }

    companion object {
        private const val HTML_URL_EXTRA = "HTML_URL"
        private const val TITLE_TEXT_EXTRA = "TITLE_TEXT"

        /**
         * Does nothing when context is null; title may be null, but htmlUrl is always written to
         * the bundle.
         */
        public fun startCarAssessActivity(context: Context?, title:String?, htmlUrl:String) {
            val intent = Intent(context, CarAssessActivity::class.java)
            val bundle = Bundle()
            bundle.putString(HTML_URL_EXTRA, htmlUrl)
            bundle.putString(TITLE_TEXT_EXTRA, title)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }
}
