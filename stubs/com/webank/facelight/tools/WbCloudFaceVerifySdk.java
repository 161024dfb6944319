// Stand-in for WeBank's face-liveness SDK (com.webank.facelight.tools.WbCloudFaceVerifySdk): no
// camera, no liveness engine. init() logs in when the bundle carries the server's signature; the
// check compares the face the tester put before the stand-in camera (StandInCamera.faceOf, the ID
// number of the person shown) with the ID number the check was started for. The licence string
// passed in InputData is kept as given; the stand-in holds no key and makes none.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        inputData = input instanceof InputData ? (InputData) input : null;
        if (inputData == null || TextUtils.isEmpty(inputData.sign) || TextUtils.isEmpty(inputData.nonce)
                || TextUtils.isEmpty(inputData.idNo)) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数为空", "inputData"));
        } else {
            listener.onLoginSuccess();
        }
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final InputData input = inputData;
        final String face = StandInCamera.faceOf;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (input == null) {
                listener.onFinish(null);
                return;
            }
            boolean someone = !TextUtils.isEmpty(face);
            boolean same = someone && face.equalsIgnoreCase(input.idNo);
            listener.onFinish(new WbFaceVerifyResult(same, someone ? "100" : "0", same ? "100" : "0"));
        });
    }

    public static class InputData implements Serializable {
        public final String name, idType, idNo, orderNo, ip, location, appId, version, nonce, userId, sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String name, String idType, String idNo, String orderNo, String ip, String location,
                         String appId, String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode mode, String licence) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.ip = ip;
            this.location = location;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }
}
