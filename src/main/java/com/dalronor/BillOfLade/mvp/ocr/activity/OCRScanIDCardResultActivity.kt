/*
 * Shows the identity-card fields from the last WbCloudOcrSDK result, lets the user edit some of
 * them, and has the presenter upload them when the user confirms. The result is read from the SDK
 * singleton in processLogic and read again in onNewIntent, and both paths go through
 * showIdCardData. The presenter reports back through submitUserSuccess or submitUserFailed. On
 * success, the flag read from the launching intent decides where the verified card goes: face
 * verification for a guarantor, or a broadcast for the application form.
 */
package com.dalronor.BillOfLade.mvp.ocr.activity

import android.content.Intent
import android.os.Bundle
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.ocr.presenter.OcrLiveBodyDetectionPresenter
import com.dalronor.BillOfLade.mvp.ocr.presenter.OcrScanIdCardPresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.OkGo
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.EXIDCardResult
import kotlinx.android.synthetic.main.layout_scan_id_card_result_main.*

class OCRScanIDCardResultActivity : MvpActivity<OcrScanIdCardPresenter>() {

    companion object {
        /**
         * Extra key under which the verified UserIdCardBean is handed to
         * OCRFaceVerificationActivity on the guarantor path.
         */
        const val KEY_CARD_FRONT_DATA = "key_card_front_data"
        /**
         * Type code sent with the broadcast on the application-form path.
         */
        const val CARD_RESULT_TYPE_FRONT_QUICK = 4

    }

    // Last OCR result taken from the SDK. While it is null, showIdCardData leaves every field as
    // laid out.
    var scanResult: EXIDCardResult? = null
        private set

    /** 是否从【新增担保人页面】进来的 ,如果为false 就是从【新增申请单页面】进来的 */
    private var mIsFromAddGuarantor = false

    // The presenter is bound to this view so that its upload callbacks reach submitUserSuccess and
    // submitUserFailed here.
    override fun getP(): OcrScanIdCardPresenter {
        val presenter = OcrScanIdCardPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.new_apply_identity_info)
        UIUtil.setEditTextInhibitInputSpace(mEtCardName, 16)
        UIUtil.setEditTextInhibitInputSpace(mEtNation, 10)

        // These rows are display-only, so their arrows are hidden.
        mOlvIdCardCode.init("身份证号码").showArrow(false)
        mOlvIdCardBirthday.init("出生年月日").showArrow(false)
        mOlvIdCardExpiryDate.init("失效日期").showArrow(false)
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { this@OCRScanIDCardResultActivity.backward() }
        tvScanRestart.setOnClickListener { getMPresenter().requestAndroidPermission() }
        tvScanConfirm.setOnClickListener {
            // The upload runs in the presenter, and its outcome returns through submitUserSuccess
            // or submitUserFailed.
            getMPresenter().uploadIdCardImage()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Must be set before submitUserSuccess runs, because that method branches on it. A missing
        // extra means the application-form path.
        mIsFromAddGuarantor =
            intent.getBooleanExtra("key_is_form_guarantor_add_activity", false)

        // The result comes from the SDK singleton, not from intent extras.
        val resultSuccess = WbCloudOcrSDK.getInstance().resultReturn
        scanResult = resultSuccess
        showIdCardData()
    }

    private fun showIdCardData() {
        if (scanResult != null) {
            val item = scanResult!!.name
            mEtCardName.setText(item)
            // Puts the cursor after the prefilled name.
            mEtCardName.setSelection(item.length)
            mEtNation.setText(scanResult!!.nation)
            mOlvIdCardCode.setRightText(scanResult!!.cardNum)
            mOlvIdCardBirthday.setRightText(scanResult!!.birth)
            mOlvIdCardPoliceOffice.setText(scanResult!!.office)
            // validDate is converted by DateUtil before it is shown.
            mOlvIdCardExpiryDate.setRightText(DateUtil.getExpiryDate(scanResult!!.validDate))
            mEtIdCardAddress.setText(scanResult!!.address)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the activity receives a new intent, the fields are refreshed from the SDK's current
        // result.
        val resultSuccess = WbCloudOcrSDK.getInstance().resultReturn
        scanResult = resultSuccess
        showIdCardData()
    }


    /**
     * 用户身份证信息认证成功
     */
    fun submitUserSuccess(idCard: UserIdCardBean) {
        // 发广播改变页面数据

        // 担保人
        if (mIsFromAddGuarantor) {
            startActivity(
                Intent(
                    this,
                    OCRFaceVerificationActivity::class.java
                ).apply {
                    putExtra(KEY_CARD_FRONT_DATA, idCard)
                }
            )
        }
        // 申请单客户信息
        else {
            OcrLiveBodyDetectionPresenter.sendIdSanOrLiveDetectionBroadCast(this,idCard,CARD_RESULT_TYPE_FRONT_QUICK)
        }
        // Runs on both branches and closes this screen once the card data has been handed on.
        backward()
    }

    /**
     * 用户身份证信息认证失败
     */
    fun submitUserFailed(errorMsg: String) {
        showToast(errorMsg)
        // Hiding the loading dialog lets the user correct the fields and confirm again.
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every request queued in OkGo, so no upload callback arrives after this activity
        // is destroyed.
        OkGo.getInstance().cancelAll()
    }

    override fun getLayoutId(): Int = R.layout.layout_scan_id_card_result_main

}
