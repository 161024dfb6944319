package com.dalronor.BillOfLade.mvp.create_personal_apply.constant;

import android.app.Activity;

/**
 * startOcrScan takes the sign that getTencentSign obtains, so that call comes first.
 */
public interface IOcrAndLivenessContract {

    /**
     * 请求 Android 权限
     */
    void requestAndroidPermission(Activity activity);

    /**
     * 获得腾讯 ocr 签名
     */
    void getTencentSign();

    /**
     * 开始 ocr 扫描
     */
    void startOcrScan(String sign);
}
