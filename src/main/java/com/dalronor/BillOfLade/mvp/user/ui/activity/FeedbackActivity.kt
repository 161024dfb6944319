/*
 * Screen where a user types feedback and submits it. The companion starter passes a UserBean as an
 * intent extra, which processLogic reads back into mUserBean. initView sets the title and shows
 * the right-hand title text. addListener makes that text call the presenter's postFeedback, makes
 * the back layout finish the screen, and makes the editor update a character count out of 100.
 * postFeedbackSuccess shows the given message and closes the screen.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.presenter.FeedbackPresenter
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.customer.ContainsEmojiEditText
import io.reactivex.ObservableTransformer

class FeedbackActivity : MvpActivity<FeedbackPresenter>() {
    private var islMaxCount: Boolean = false
    override fun getLayoutId() = R.layout.activity_feedback

    /**
     * Every call of getP builds a new presenter bound to this activity.
     */
    override fun getP(): FeedbackPresenter =
        FeedbackPresenter().also {
            it.setView(this)
        }

    /**
     * Assigned only when the starting intent carries the extra; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserBean: UserBean

    companion object {

        private const val USER_BEAN_EXTRA_KEY = "user_bean_extra_key"

        /**
         * 启动入口
         *
         * @param context 上下文
         */
        fun startFeedbackActivity(context: Context?, userBean: UserBean?) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra(USER_BEAN_EXTRA_KEY, userBean)
            // A null context throws NullPointerException here, while a null userBean is simply
            // stored as a null extra.
            context!!.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.me_feedback)
        findViewById<TextView>(R.id.tvCommonRightText).run { visibility = View.VISIBLE }
    }


    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        (intent.getSerializableExtra(USER_BEAN_EXTRA_KEY))?.apply {
            // The cast throws ClassCastException if some other Serializable was stored under this
            // key.
            mUserBean = this as UserBean
        }
    }

    override fun <VT> getProgressTransformer(): ObservableTransformer<VT, VT> {
        return ProgressTransformer(this)
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvCommonRightText).setOnClickListener {
            // Submission needs no arguments from the activity; the presenter was given this
            // activity as its view in getP.
            mPresenter.postFeedback()
        }
        findViewById<ContainsEmojiEditText>(R.id.etFeedbackContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val textCount = s.length
                val str = textCount.toString() + "/100"
                findViewById<TextView>(R.id.tvFontCount).text = str
                // The flag makes the limit toast fire only when the length passes through 99
                // first. Example: typing from 98 to 99 sets the flag, and the next character,
                // reaching 100, shows the toast once and clears it. Pasting straight from 50 to
                // 100 with the flag unset shows no toast.
                if (textCount == 99) {
                    islMaxCount = true
                }
                if (textCount == 100 && islMaxCount) {
                    ToastUtils.showShort("只能输入100个字符哦")
                    islMaxCount = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun postFeedbackSuccess(data: String) {
        ToastUtils.showShort(data)
        finish()
    }
}
