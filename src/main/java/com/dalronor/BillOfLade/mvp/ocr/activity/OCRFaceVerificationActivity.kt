/*
 * Shows the face-verification screen. It sets the title, makes the back area call backward(), and
 * lets the start button ask the presenter for Android permissions. processLogic calls the
 * presenter's init after the base class's own setup.
 */
package com.dalronor.BillOfLade.mvp.ocr.activity

import android.os.Bundle

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.ocr.presenter.OcrLiveBodyDetectionPresenter
import kotlinx.android.synthetic.main.activity_face_verification.*

class OCRFaceVerificationActivity : MvpActivity<OcrLiveBodyDetectionPresenter>() {
  override fun getLayoutId() = R.layout.activity_face_verification

  override fun getP(): OcrLiveBodyDetectionPresenter = OcrLiveBodyDetectionPresenter().apply {
    this.setView(this@OCRFaceVerificationActivity)
  }

  override fun initView(savedInstanceState: Bundle?) {
    tvTitleText.text = "人脸验证"
  }

  override fun addListener() {
    super.addListener()
    rlTitleBackLayout.setOnClickListener { backward() }
    btnStartFaceVerification.setOnClickListener { mPresenter.requestAndroidPermission() }
  }

  override fun processLogic(savedInstanceState: Bundle?) {
    super.processLogic(savedInstanceState)
    mPresenter.init()
  }

  // String keys for intent or bundle extras. This class itself reads none of them.
  companion object {
    const val KEY_ID_SCAN_FRONT_RESULT = "key_id_scan_front_result"
    const val KEY_ID_SAN_OR_LIVE_DETECTION = "key_id_san_or_live_detection_flag"
    const val KEY_BUNDLE_EXTRA_RESULT = "key_bundle_extra_result"
    const val KEY_CARD_FRONT_DATA = "key_card_front_data"
  }
}
