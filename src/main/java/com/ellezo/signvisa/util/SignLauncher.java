/*
 * Routes a sign or authentication step to the screen that handles it. launchByType turns the type
 * name into a case number and starts DispatchActivity or AuthenticationSignActivity. For body
 * authentication it calls startSign, which packs the bean's fields into a SignParameter and starts
 * SplashActivity for a result.
 */
package com.ellezo.signvisa.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellezo.remotesign.SplashActivity;
import com.ellezo.remotesign.bean.parameter.SignParameter;
import com.ellezo.signvisa.activity.AuthenticationSignActivity;
import com.ellezo.signvisa.activity.DispatchActivity;
import com.ellezo.signvisa.entity.ElectronSignBean;

import java.util.List;

public class SignLauncher {

    /**
     * Starts SplashActivity with request code 10986, so the calling activity's onActivityResult
     * must check for that code to get the result.
     */
    private static void startSign(Activity context, ElectronSignBean bean, String baseEsb) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);

        // An empty business type or an empty assurer number falls back to a default. regFrom is
        // replaced only when it is null, so an empty regFrom is kept.
        String bizCode = bean.getBusinessType();
        if (TextUtils.isEmpty(bizCode)) {
            bizCode = "0";
        }

        String assurerNo = bean.getAssurerNo();
        if (TextUtils.isEmpty(assurerNo)) {
            assurerNo = "dzqydb";
        }

        String regFrom = bean.getRegFrom();
        if (regFrom == null) {
            regFrom = "电子签约担保";
        }

        // Integer.valueOf throws NumberFormatException if the business type is not a decimal
        // integer, so a non-empty value must be numeric.
        SignParameter parameter = new SignParameter
                .Builder()
                .setOrderNo(bean.getOrderNo())
                .setUserType(bean.getUserCode())
                .setBankCode(bean.getBankCode())
                .setAssurerNo(assurerNo)
                .setRegFrom(regFrom)
                .setBaseEsb(baseEsb)
                .setUserName(bean.getName())
                .setIdCard(bean.getIdcard())
                .setBusinessType(Integer.valueOf(bizCode))
                .setAuthTaskId(bean.getAuthTaskId())
                .setManifestPack(bean.getPackageName())
                .build();

        Bundle bundle = new Bundle();
        // The parameter travels as a Serializable extra under the key parameter_signlaunch.
        bundle.putSerializable("parameter_signlaunch",parameter);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 10986);
    }

    /**
     * type must not be null, because a switch on a null String throws NullPointerException. An
     * unknown type leaves i at -1, and nothing is launched.
     */
    public static void launchByType(Activity context, String type, List<String> contracts, ElectronSignBean bean) {
        int i = -1;
        switch (type) {
            case "threeElementAuth":
                i = 1;
                break;
            case "bankCardAuth":
                i = 0;
                break;
            case "mobileAuth":
                i = 2;
                break;
            case "realPhotoAuth":
                i = 3;
                break;
            case "bodyAuth":
                i = 4;
                break;
            case "faceContrastAuth":
                i = 5;
                break;
            case "contractSign":
                i = 6;
                break;
        }
        switch (i) {
            case 0:
            case 1:
            case 5:
                DispatchActivity.launch(context, contracts, bean);
                break;
            case 2:
                // Example: mobileAuth with the scene code creditMaterialsUpload gives i = 2 and
                // opens DispatchActivity; any other scene code opens AuthenticationSignActivity.
                // contractSign, case 6, splits the same way.
                if ("creditMaterialsUpload".equals(bean.getSceneCode())) {
                    DispatchActivity.launch(context, contracts, bean);
                } else {
                    AuthenticationSignActivity.launch(context, contracts, bean);
                }
                break;
            case 3:
                ToastUtil.show2("实名认证暂时不支持");
                break;
            case 4:
                startSign(context, bean, bean.getVisaHost());
                break;
            case 6:
                if ("creditMaterialsUpload".equals(bean.getSceneCode())) {
                    DispatchActivity.launch(context, contracts, bean);
                } else {
                    AuthenticationSignActivity.launch(context, contracts, bean);
                }
                break;
        }
    }


}
