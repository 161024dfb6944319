/*
 * Shows the sign-feed detail screen: it reads a CompactBean from the starting intent, lets the
 * presenter load details, and exposes one setter per text field for filling the screen. The back
 * row in the title bar simply finishes the activity.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.main.presenter.SignFeedPresenter

class SignFeedActivity : MvpActivity<SignFeedPresenter>() {

    private var mCompactBean: CompactBean? = null

    override fun getP(): SignFeedPresenter {
        return SignFeedPresenter().apply {
            setView(this@SignFeedActivity)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign_feed

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(ViewIds.tvTitleText).setText(R.string.sign_feed_text)

        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener { finish() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The bean is read before getDetailData is called, so any getParam call made while loading
        // sees it.
        mCompactBean =
            intent.extras?.getSerializable("get_compact_bean_key") as CompactBean
        mPresenter.getDetailData()

    }

    /**
     * Gives read access to the bean from the launch intent; it is null until processLogic has run.
     */
    fun getParam(): CompactBean? {

        return mCompactBean
    }

    /**
     * Each setter writes one text view; the first three accept null, while setOperationalTime
     * requires a non-null string.
     */
    fun setFeedOne(content: String?) {
        findViewById<AppCompatTextView>(ViewIds.mTvFeedOne).text = content
    }

    fun setPhaseName(content: String?) {
        findViewById<AppCompatTextView>(ViewIds.mTvPhaseName).text = content
    }

    fun setOperationalRole(content: String?) {
        findViewById<AppCompatTextView>(ViewIds.mTvOperationalRole).text = content
    }

    fun setOperationalTime(content: String) {
        findViewById<AppCompatTextView>(ViewIds.mTvOperationalTime).text = content
    }


}
