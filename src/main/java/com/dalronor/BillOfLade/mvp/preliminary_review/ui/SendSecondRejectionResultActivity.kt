/*
 * Shows the confirmation screen after a second-rejection check request is sent, with a link the
 * recipient opens to do the check. initView reads the bean, share URL and customer type from
 * intent extras and sets the wording. processLogic then shows the passed URL if the bean already
 * has a moveId; otherwise it asks the presenter to generate one, and submitDataSuccess builds and
 * shows the link. The long-press copy reads the link from the text view, and the share button
 * reads mUrl.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.presenter.SendSecondRejectionResultPresenter
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.utils.ShareUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_send_second_rejection_result.*

class SendSecondRejectionResultActivity : MvpActivity<SendSecondRejectionResultPresenter>() {

    // Filled in initView from the "user_base_data_ext" extra; its type picks the wording and its
    // moveId decides whether a link must be generated.
    private lateinit var mSRejectionBean: SRejectionBean
    // Stays null until it comes from the "user_share_url" extra or is built in submitDataSuccess;
    // the share button sends whatever it holds at click time.
    private var mUrl: String? = null
    // Only used as the type query parameter of the link built in submitDataSuccess.
    private var mCustomerType: String? = null

    // The presenter is given this activity as its view.
    override fun getP(): SendSecondRejectionResultPresenter {
        val presenter = SendSecondRejectionResultPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_send_second_rejection_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (null != extras) {
            mSRejectionBean = extras.getSerializable("user_base_data_ext") as SRejectionBean
            mUrl = extras.getString("user_share_url")
            mCustomerType = extras.getString("user_customer_type")
        }

        val mainPersonDataText: String
        val titleText: String
        val mainHintText: String
        // Type "2" picks guarantor wording with a fixed title, and any other value picks
        // main-applicant wording with the title from string resources.
        if (mSRejectionBean.type == "2") {
            mainPersonDataText = "保证人【${mSRejectionBean.customername}】征信查询授请求已发送成功！"
            titleText = "授权信息发送成功"
            mainHintText = "请长按复制下方链接或通过右上角转发微信按钮发送给保证人做秒拒验证"
        } else {
            titleText = UIUtil.getString(R.string.send_second_rejection_result)
            mainPersonDataText = "主申人【${mSRejectionBean.customername}】秒拒验证信息已发送成功！"
            mainHintText = "请长按复制下方链接或通过右上角转发微信按钮发送给主申人做秒拒验证"
        }
        mTvMainPersonData.text = mainPersonDataText
        tvTitleText.text = titleText
        mTvLongHintText.text = mainHintText

        //显示分享按钮
        ivTitleRightImg.setImageResource((R.mipmap.ic_share))
        ivTitleRightImg.visibility = View.VISIBLE

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // TextUtils.isEmpty is true for null or "", so a bean without a moveId has no link yet and
        // the presenter is asked to generate one.
        if (TextUtils.isEmpty(mSRejectionBean.moveId)) {
            //生成moveId
            getMPresenter().generateMoveId()
        } else {
            //显示链接
            mTvLongPressCopyText.text = mUrl
        }
    }

    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                backward()
            }
        })

        //分享到微信
        ivTitleRightImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds a web card with the app icon as its thumbnail and sends it to WeChat.
                val web = UMWeb(mUrl)
                web.title = "请进行人脸核身验证" //标题
                val image = UMImage(this@SendSecondRejectionResultActivity, R.mipmap.ic_launcher)
                web.setThumb(image)  //缩略图
                web.description = "验证通过后可做融资申请或者作为担保人" //描述
                ShareUtils.shareWeb(this@SendSecondRejectionResultActivity, web, SHARE_MEDIA.WEIXIN, null)

            }
        })

        //复制到剪切板里面
        mTvLongPressCopyText.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                // Copies what the text view shows, trimmed; returning false leaves the long click
                // unconsumed.
                var content = mTvLongPressCopyText.text.toString()
                content = content.trim()
                val cmb : ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
                ToastUtils.showShort("内容复制成功")
                return false
            }
        })
    }

    // Gives access to the bean read from the extras.
    fun getRequestBean() : SRejectionBean{
        return mSRejectionBean
    }


    // With BASE_URL_H5 as B, customer type "1" and moveId "42", the link is B +
    // "ctv/?AuthCustomerType=bondsMan&type=1&recordId=42#/index". The moveId comes from the
    // request, but the name comes from mSRejectionBean. The message always uses guarantor wording,
    // whatever the type.
    fun submitDataSuccess(request: SRejectionBean) {
        val url: String = AppConfig.BASE_URL_H5
        val path = "ctv/?AuthCustomerType=bondsMan&type=$mCustomerType"
        mUrl = url + path + "&recordId=" + request.moveId + "#/index"

        //显示链接
        mTvLongPressCopyText.text = mUrl
        val content = "保证人【${mSRejectionBean.customername}】征信查询授权请求已发送成功！"
        mTvMainPersonData.text = content
    }

}
