/*
 * Shows a sequence of HTML documents one at a time in an AgentWeb view and reports back which of
 * them were opened. A caller starts it through startAuthorizationFileWebViewActivity with a list
 * of paths, a flag array and a start index. processLogic reads these extras, marks the start entry
 * as viewed and loads it. The Next button advances mIndex, marks each newly shown entry and loads
 * it into the same AgentWeb. Every exit route goes through backward, which returns the flag array
 * as the activity result, and the flag array is indexed by the same positions as the path list.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.utils.UIUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient

/**
 * Display authorization file html
 */
class AuthorizationFileWebViewActivity : MvcActivity() {

    /**
     * Built only when the index falls inside the path list, so every later use goes through a
     * null-safe call.
     */
    private var mAgentWeb: AgentWeb? = null
    private lateinit var mHtmlPathList: ArrayList<String>
    /**
     * One flag per document, set to true once that document has been shown; entries never shown
     * keep whatever value the caller passed in.
     */
    private var mFlagList: BooleanArray? = null
    /**
     * Position of the document now on screen, used for both mHtmlPathList and mFlagList.
     */
    private var mIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_read_authorization_file
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val intent = intent.extras
        if (intent != null) {
            // Without this extra the screen starts at the first document, index 0.
            mIndex = intent.getInt(CURRENT_INDEX_EXTRAS, 0)
            mFlagList = intent.getBooleanArray(FLAG_LIST_EXTRAS)
            mHtmlPathList = intent.getStringArrayList(HTML_PATH_LIST_EXTRAS) as ArrayList<String>
        }
        // The caller must pass an index inside the flag array, or this set throws before anything
        // loads.
        mFlagList?.set(mIndex, true)
        // For an empty list or an index at or past the end, no AgentWeb is built and nothing
        // loads.
        if (mHtmlPathList.isNotEmpty() && mIndex < mHtmlPathList.size) {
            // The -1 layout params mean MATCH_PARENT, so the web view fills frameLayout; a failed
            // main-frame load shows view_net_error with its buttonError.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.frameLayout), FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(UIUtil.getColor(R.color.blue_500))
                .setWebChromeClient(webChromeClient)
                .setMainFrameErrorView(R.layout.view_net_error, R.id.buttonError)
                .createAgentWeb()
                .ready()
                .go(mHtmlPathList[mIndex])
        }
    }

    // Shows the page title in the title bar
    private val webChromeClient: WebChromeClient
        get() = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tvTitleText)?.text = title
            }
        }

    public override fun addListener() {
        super.addListener()
        // Both the title-bar back area and btnBack leave through backward so the flags are
        // returned to the caller.
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                backward()
            }
        })
        findViewById<Button>(R.id.btnBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                backward()
            }
        })
         findViewById<Button>(R.id.btnNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // With three paths, lastIndex is 2: Next on index 1 loads index 2 and relabels the
                // button, and Next on index 2 shows a toast and leaves through backward.
                var totalNumber = mHtmlPathList.size
                var index = mIndex
                var lastIndex = totalNumber - 1
                if (index == lastIndex) {
                    ToastUtils.showShort("已经是最后一份文件了")
                    backward()
                }else{
                    var nextIndex = index + 1
                    if (nextIndex<totalNumber){
                        mIndex = nextIndex
                        mFlagList?.set(mIndex, true)
                        // Reuses the existing AgentWeb instead of starting a new screen for each
                        // document.
                        mAgentWeb?.urlLoader?.loadUrl(mHtmlPathList[mIndex])
                        if (nextIndex == lastIndex){
                            findViewById<Button>(R.id.btnNext).text = "完成"
                        }
                    }
                }
            }
        })
    }

    /**
     * Packs the flag array into a nested bundle under RESULT_BUNDLE_EXTRAS and sets RESULT_OK
     * before closing, so the caller's onActivityResult gets the updated flags on each exit path
     * that calls this.
     */
    override fun backward() {
        val bundle = Bundle()
        bundle.putBooleanArray(FLAG_LIST_EXTRAS, mFlagList)
        val intent = Intent()
        intent.putExtra(RESULT_BUNDLE_EXTRAS, bundle)
        setResult(RESULT_OK, intent)
        super.backward()
    }

    override fun onResume() {
        // Forwards lifecycle calls so the web view pauses and resumes with the activity; when no
        // AgentWeb was built these calls are skipped.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key also goes through backward so the result is set before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backward()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Request code
         */
        const val REQUEST_CODE_AUTHORIZATION_BOOK = 100

        /**
         * keys for bundle
         */
        const val CURRENT_INDEX_EXTRAS = "current_index_extras"
        const val FLAG_LIST_EXTRAS = "flag_list_extras"
        const val HTML_PATH_LIST_EXTRAS = "html_path_list_extras"
        const val RESULT_BUNDLE_EXTRAS = "result_bundle_extras"

       /**
        * The result arrives under REQUEST_CODE_AUTHORIZATION_BOOK; flagList needs at least as many
        * entries as htmlList, since the same index addresses both.
        */
       fun startAuthorizationFileWebViewActivity(
            activity: Activity, htmlList: ArrayList<String>, flagList: BooleanArray, index: Int
        ) {
            val intent = Intent(activity, AuthorizationFileWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(CURRENT_INDEX_EXTRAS, index)
            bundle.putBooleanArray(FLAG_LIST_EXTRAS, flagList)
            bundle.putStringArrayList(HTML_PATH_LIST_EXTRAS, htmlList)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, REQUEST_CODE_AUTHORIZATION_BOOK)
        }
    }
}
