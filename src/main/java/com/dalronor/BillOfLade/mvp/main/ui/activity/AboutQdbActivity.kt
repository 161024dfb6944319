/*
 * Shows the app's "about" screen: the title, the installed version name and a version-explanation
 * row, then asks the presenter for the server's Android version. Results reach the screen through
 * showIsNewVersion, which stores the returned bean and reveals the new-version mark. That mark's
 * visibility then decides whether tapping the version row opens the download link. The presenter
 * is bound to this activity in getP.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.main.presenter.AboutQdbPresenter
import com.dalronor.BillOfLade.mvp.user.model.bean.VersionBean
import com.dalronor.BillOfLade.ui.customer.OneLineView
import com.dalronor.BillOfLade.ui.web_activity.CommonProblemActivity
import com.dalronor.BillOfLade.utils.AppInfoUtil
import com.dalronor.BillOfLade.utils.UIUtil

class AboutQdbActivity : MvpActivity<AboutQdbPresenter>() {

    /**
     * Holds the latest server version result; it stays null until showIsNewVersion runs, and
     * startDownloadApkUI reads its extend1 field as the link to open.
     */
    private var mVersionBean: VersionBean? = null

    override fun getP(): AboutQdbPresenter {
        return AboutQdbPresenter().apply {
            setView(this@AboutQdbActivity)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_about_qdb

    override fun initView(savedInstanceState: Bundle?) {

        val versionName = AppInfoUtil.getAppVersionName(this)
        findViewById<TextView>(ViewIds.tvTitleText).setText(R.string.me_about_qdb_app)
        // When no version name can be read, a fixed "V1.5.0" label is shown instead of an empty
        // one.
        findViewById<AppCompatTextView>(ViewIds.mTvVersionName).text =
            if (TextUtils.isEmpty(versionName)) "版本号： V1.5.0" else "版本号： V$versionName"
        findViewById<OneLineView>(ViewIds.olvVersionExplain).init(UIUtil.getString(R.string.me_version_explain))

    }

    override fun addListener() {
        super.addListener()

        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener { backward() }
        findViewById<OneLineView>(ViewIds.olvVersionExplain).setOnClickListener {
            // Opens CommonProblemActivity with the value 2, which that activity's starter receives
            // as its second argument.
            CommonProblemActivity.startCommonProblemActivity(
                this@AboutQdbActivity,
                2
            )
        }

        findViewById<RelativeLayout>(ViewIds.rl_version_checked).setOnClickListener {
            //有新版本标记时才打开下载地址
            findViewById<ImageView>(ViewIds.mIvNewVersionMark).visibility.let {
                if (it == View.VISIBLE) {
                    startDownloadApkUI()
                }
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Runs after the view and listeners are set up, so a server reply can update text views
        // that already exist.
        mPresenter.getServerAndroidVersionName()

    }

    private fun startDownloadApkUI() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Builds a VIEW intent from the stored bean's extend1 text, leaving the system to choose
        // which app handles that link.
        intent.data = Uri.parse(mVersionBean?.extend1)
        startActivity(intent)
    }

    fun showIsNewVersion(versionBean: VersionBean) {
        // Stores the bean before the mark is shown, so the click handler that checks the mark
        // always has a bean to read.
        mVersionBean = versionBean

        findViewById<AppCompatTextView>(ViewIds.mTvServerVersionName).text = versionBean.itemNo
        findViewById<ImageView>(ViewIds.mIvNewVersionMark).visibility = View.VISIBLE
    }


}
