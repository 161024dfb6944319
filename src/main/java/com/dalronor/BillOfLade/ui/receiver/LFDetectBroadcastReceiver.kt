/*
 * Hands the result of an ID scan or live-body detection back to the screen that registered the
 * receiver. It unpacks a result bundle from the intent and forwards the front card data and a mode
 * flag to the callback given at construction.
 */
package com.dalronor.BillOfLade.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean

/**
 *  实名认证页面的广播接收者
 */
class LFDetectBroadcastReceiver(private val mOnReturnLiveBodyDetectResult: OnReturnLiveBodyDetectResult) : BroadcastReceiver() {

    interface OnReturnLiveBodyDetectResult {
        fun showScanOrLiveBodyDetectData(frontCardViewData: UserIdCardBean, flag: Int)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Both this cast and the card cast below are non-null, so a missing bundle or card extra
        // throws here.
        val scanOrLiveBodyDetectBundleBean = intent.getBundleExtra("key_bundle_extra_result") as Bundle
        val scanOrFaceFlag = scanOrLiveBodyDetectBundleBean.getInt("key_id_san_or_live_detection_flag")
        val frontCardScanDataBundleBean = scanOrLiveBodyDetectBundleBean.getSerializable("key_id_scan_front_result") as UserIdCardBean
        mOnReturnLiveBodyDetectResult.showScanOrLiveBodyDetectData(frontCardScanDataBundleBean, scanOrFaceFlag)
    }
}
