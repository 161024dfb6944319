// Stand-in for WeBank's cloud OCR SDK (com.webank.mbank.ocr.WbCloudOcrSDK): no camera, no OCR engine.
// init() logs in when the bundle carries the server's signature; startActivityForOcr() reads what
// the tester put before the stand-in camera (StandInCamera) and reports it as the SDK does.
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private InputData inputData;
    private EXIDCardResult resultReturn;
    private EXBankCardResult bankCardResult;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        inputData = input instanceof InputData ? (InputData) input : null;
        if (inputData == null || TextUtils.isEmpty(inputData.sign) || TextUtils.isEmpty(inputData.nonce)) {
            listener.onLoginFailed("-20000", "传入参数有误");
        } else {
            listener.onLoginSuccess();
        }
    }

    /**
     * No activity starts. The result is chosen at once, and onFinish is posted to the main looper,
     * so it still comes after this call returns. An ID card missing its front picture, or its back
     * picture in Normal mode, also ends as cancelled.
     */
    public void startActivityForOcr(Context context, final IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        final String code;
        if (inputData == null) {
            code = "-10000";
        } else if (mode == WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
            bankCardResult = StandInCamera.bankCard;
            code = bankCardResult == null ? "200101" : "0";
        } else {
            EXIDCardResult card = StandInCamera.idCard;
            boolean needsBack = mode == WBOCRTYPEMODE.WBOCRSDKTypeNormal;
            boolean read = card != null && !TextUtils.isEmpty(card.frontFullImageSrc)
                    && (!needsBack || !TextUtils.isEmpty(card.backFullImageSrc));
            resultReturn = read ? card : null;
            code = read ? "0" : "200101";
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(code, "0".equals(code) ? "识别成功" : "用户取消操作"));
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBankSide
    }

    public static class InputData implements Serializable {
        public final String orderNo, appId, version, nonce, userId, sign, ip, location;

        public InputData(String orderNo, String appId, String version, String nonce, String userId,
                         String sign, String ip, String location) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.ip = ip;
            this.location = location;
        }
    }
}
