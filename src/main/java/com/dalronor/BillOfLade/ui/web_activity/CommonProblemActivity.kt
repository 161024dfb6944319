/*
 * Shows one of several help or detail web pages, chosen by a UI type number passed in the intent.
 * initView stores that type and an optional full URL. getUrl, called by the base class when the
 * web view is built, maps the type to both a title-bar text and the URL to load. Types 1 and 3 use
 * questions.html under AppConfig.BASE_URL_H5, type 2 uses UrlContent.VERSION_EXPLAIN, and types 4
 * to 6 load the URL the caller passed.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.common.UrlContent

class CommonProblemActivity : BaseWebViewActivity() {
    /**
     * Falls back to FROM_COMMON_PROBLEM (1) when the intent carries no type; see initView.
     */
    private var mUiType = 0
    /**
     * Becomes null when the intent has no full-URL extra, as with the one-argument starter or an
     * empty url.
     */
    private var mPreliminaryDetailFullUrl: String? = ""

    public override fun getUrl(): String? {
        // Each branch sets the title as a side effect, so the title is fixed at the moment the
        // base class asks for the URL; an unknown type such as 9 loads the questions page and
        // leaves the title untouched.
        return when (mUiType) {
            FROM_VERSION_EXPLAIN -> {
                findViewById<TextView>(R.id.tvTitleText).setText(R.string.me_version_explain)
                UrlContent.VERSION_EXPLAIN
            }
            FROM_COMMON_PROBLEM -> {
                findViewById<TextView>(R.id.tvTitleText).setText(R.string.me_familiar_problem)
                COMMON_PROBLEM_HTML_PATH
            }
            CREATE_PRELIMINARY_EXPLAIN -> {
                findViewById<TextView>(R.id.tvTitleText).setText(R.string.upload_claim)
                COMMON_PROBLEM_HTML_PATH
            }
            // Types 4 to 6 depend on the caller's URL; when the activity is started without one,
            // they return null.
            APPLY_MANAGE_EXPLAIN -> {
                findViewById<TextView>(R.id.tvTitleText).text = "预审详情"
                mPreliminaryDetailFullUrl
            }
            COMPACT_DETAIL_EXPLAIN -> {
                findViewById<TextView>(R.id.tvTitleText).setText(R.string.compact_detail)
                mPreliminaryDetailFullUrl
            }
            PRODUCT_BIG_DETAIL_EXPLAIN -> {
                findViewById<TextView>(R.id.tvTitleText).text = "产品大类详情"
                mPreliminaryDetailFullUrl
            }
            else -> COMMON_PROBLEM_HTML_PATH
        }
    }

    public override fun initView(savedInstanceState: Bundle?) {
        // The default of 1 selects the common-problem page when no type was passed.
        mUiType = intent.getIntExtra(EXTRA_INT_VALUE_KEY, 1)
        mPreliminaryDetailFullUrl = intent.getStringExtra(EXTRA_PRELIMINARY_DETAIL_FULL_URL_KEY)
    }

    public override fun addListener() {
        super.addListener()
        // The back arrow image also leads to backward, on top of the title-bar area wired by the
        // base class.
        findViewById<ImageView>(R.id.ivBackImage).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                backward()
            }
        })

    }

    companion object {
        const val FROM_COMMON_PROBLEM = 1 //常见问题
        const val FROM_VERSION_EXPLAIN = 2 //版本说明
        const val CREATE_PRELIMINARY_EXPLAIN = 3 //创建预审说明
        const val APPLY_MANAGE_EXPLAIN = 4 //申请管理说明
        const val COMPACT_DETAIL_EXPLAIN = 5
        const val PRODUCT_BIG_DETAIL_EXPLAIN = 6 //产品大类详情
        private const val EXTRA_INT_VALUE_KEY = "extra_int_value_key"
        /**
         * Built once from AppConfig.BASE_URL_H5 when the companion is initialised and shared by
         * types 1, 3 and the fallback branch.
         */
        private val COMMON_PROBLEM_HTML_PATH: String = AppConfig.BASE_URL_H5 + "questions.html"
        private const val EXTRA_PRELIMINARY_DETAIL_FULL_URL_KEY =
            "extra_preliminary_detail_full_url_key"

        /**
         * Passes only the type, so types 4 to 6 started this way get no URL.
         */
        fun startCommonProblemActivity(cex: Context?, uiType: Int) {
            val intent = Intent(cex, CommonProblemActivity::class.java)
            intent.putExtra(EXTRA_INT_VALUE_KEY, uiType)
            cex?.startActivity(intent)
        }
        /**
         * An empty url falls back to the one-argument starter instead of storing an empty string
         * in the intent.
         */
        fun startCommonProblemActivity(cex: Context?, uiType: Int, url: String) {
            if (TextUtils.isEmpty(url)) {
                startCommonProblemActivity(cex, uiType)
            } else {
                val intent = Intent(cex, CommonProblemActivity::class.java)
                intent.putExtra(EXTRA_INT_VALUE_KEY, uiType)
                intent.putExtra(EXTRA_PRELIMINARY_DETAIL_FULL_URL_KEY, url)
                cex?.startActivity(intent)
            }
        }
    }
}
