/*
 * Turns sign and report beans into request payloads: a login bean, a multipart map of text parts
 * for uploading a signature, a launch-sign bean, and a nested JSON route object. Each builder
 * starts from an empty result and fills it only when its input is non-null, so null input gives
 * back an empty bean, map or JSON object rather than null. getLaunchSignParameter and
 * getUploadSignImgParameter1 form a chain: a report is copied into a LaunchSignParameter, which
 * later supplies most of the upload fields. It also provides the fixed list of instalment counts
 * and a comma joiner that the upload map uses for its file URL list.
 */
package com.ellezo.remotesign.bean.parameter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ellezo.remotesign.bean.result.ReportResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds static helpers only and keeps no state.
 */
public class ParameterUtils {

    /**
     * 获取登录参数
     */
    public static LoginParameter getLoginParameter(LaunchSignParameter launchSignParameter) {
        // Both the account and the password take the client ID card value, and the account type is
        // fixed at 3.
        LoginParameter result = new LoginParameter();
        if (launchSignParameter != null) {
            result.setName(launchSignParameter.getClientName());
            result.setAccount(launchSignParameter.getClientIdCard());
            result.setRegFrom(launchSignParameter.getRegFrom());
            result.setAssurerno(launchSignParameter.getAssurerBankNo());
            result.setPassword(launchSignParameter.getClientIdCard());
            result.setAccountType(3);
        }
        return result;
    }

    /**
     * 获取上传签名图片参数
     */
    public static Map<String, RequestBody> getUploadSignImgParameter1(LaunchSignParameter launchSignParameter, String pngPath, String clientId, String facebase64, String bankchck) {
        // Keys become the multipart part names, and every value goes out as a text/plain body.
        Map<String, RequestBody> result = new HashMap<>();
        if (launchSignParameter != null) {
            // Empty or null text fields are sent as "" so that each part is still present.
            result.put("clientName", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getClientName())?"":launchSignParameter.getClientName()));
            result.put("clientIdCard", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getClientIdCard())?"":launchSignParameter.getClientIdCard()));
            result.put("bankCode", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getBankCode())?"":launchSignParameter.getBankCode()));
            result.put("assurerBankNo", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getAssurerBankNo())?"":launchSignParameter.getAssurerBankNo()));
            result.put("regFrom", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getRegFrom())?"":launchSignParameter.getRegFrom()));
            result.put("assurerName", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getRegFrom())?"":launchSignParameter.getRegFrom()));
            result.put("orderNo", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getOrderNo())?"":launchSignParameter.getOrderNo()));
            result.put("carType", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getCarType())?"":launchSignParameter.getCarType()));
            // Amount fields default to "0" rather than "", here and for actualLoanAmount.
            result.put("loanAmount", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getLoanAmount())?"0":launchSignParameter.getLoanAmount()));
            result.put("lat", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getLat())?"":launchSignParameter.getLat()));
            result.put("lng", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getLng())?"":launchSignParameter.getLng()));
            result.put("idCardFront", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getIdCardFront())?"":launchSignParameter.getIdCardFront()));
            result.put("idCardVerso", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getIdCardVerso())?"":launchSignParameter.getIdCardVerso()));
            // Numeric getters are turned into strings by appending "".
            result.put("instalmentNum", RequestBody.create(MediaType.parse("text/plain"), launchSignParameter.getInstalmentNum()+""));
            // With no image path the site part carries a single space, as signOn does.
            result.put("site", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(pngPath)?" ":pngPath));
            result.put("signOn", RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(launchSignParameter.getSignOn())?launchSignParameter.getSignOn():" "));
            result.put("actualLoanAmount", RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(launchSignParameter.getActualLoanAmount()) ? launchSignParameter.getActualLoanAmount() : "0"));
            result.put("clientId", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(clientId)?"":clientId));
            // The file list part is added only when the list is non-null and non-empty, joined as
            // "a,b,c" by listToString.
            if (launchSignParameter.getFileListUrl() != null && !launchSignParameter.getFileListUrl().isEmpty())
                result.put("fileListUrl", RequestBody.create(MediaType.parse("text/plain"), listToString(launchSignParameter.getFileListUrl())));
            result.put("newBusinessType", RequestBody.create(MediaType.parse("text/plain"), launchSignParameter.getBusinessType() + ""));

            result.put("userType", RequestBody.create(MediaType.parse("text/plain"), launchSignParameter.getUserType() + ""));
            // The face picture and bizToken parts are left out entirely when their arguments are
            // null or empty.
            if (!(facebase64 == null || TextUtils.isEmpty(facebase64)))//人脸照片
                result.put("facePic", RequestBody.create(MediaType.parse("text/plain"),facebase64));
            if (!(bankchck == null || TextUtils.isEmpty(bankchck)))//银行卡信息
                result.put("bizToken", RequestBody.create(MediaType.parse("text/plain"),bankchck));
            // The dotted "reportOther." keys name fields of a nested reportOther object on the
            // receiving side.
            result.put("reportOther.firstMoney", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getFirstMoney()) ? "" : launchSignParameter.getFirstMoney()));
            result.put("reportOther.installmentMoney", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getInstallmentMoney()) ? "" : launchSignParameter.getInstallmentMoney()));
            result.put("reportOther.serviceFee", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getServiceFee()) ? "" : launchSignParameter.getServiceFee()));
            result.put("reportOther.carPrice", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getCarPrice()) ? "" : launchSignParameter.getCarPrice()));
            result.put("reportOther.questionTypeId", RequestBody.create(MediaType.parse("text/plain"), launchSignParameter.getQuestionTypeId() + ""));
            result.put("reportOther.authTaskId", RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(launchSignParameter.getAuthTaskId()) ? "" : launchSignParameter.getAuthTaskId()));
            result.put("property", RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(launchSignParameter.getProperty())?launchSignParameter.getProperty():""));

        }
        return result;
    }

    /**
     * 获取发起签名参数
     */
    public static LaunchSignParameter getLaunchSignParameter(ReportResult.Report report) {
        // Copies fourteen fields; instalment number, business type and the other fields the upload
        // map reads are not set here.
        LaunchSignParameter result = new LaunchSignParameter();
        if (report != null) {
            result.setClientName(report.getClientName());
            result.setClientIdCard(report.getClientIdCard());
            result.setBankCode(report.getBankCode());
            result.setAssurerBankNo(report.getAssurerBankNo());
            result.setRegFrom(report.getRegFrom());
            result.setOrderNo(report.getOrderNo());
            result.setCarType(report.getCarType());
            result.setLoanAmount(report.getLoanAmount());
            result.setLat(report.getLat());
            result.setLng(report.getLng());
            result.setIdCardFront(report.getIdCardFront());
            result.setIdCardVerso(report.getIdCardVerso());
            result.setSite(report.getSite());
            result.setSignOn(report.getSignOn());
        }
        return result;
    }

    /**
     * 获取ebs路径参数
     */
    public static JSONObject getEbsRouteParameter(SignParameter signParameter) {
        // Builds {pub:{bankCode, assurerNo, platNo, orderNo}, req:{orderNo}, busiCode, bankType,
        // assurerNo}, and the constant values are written as given.
        JSONObject result = new JSONObject();
        if (signParameter != null) {
            JSONObject pubObject = new JSONObject();
            pubObject.put("bankCode", signParameter.getBankCode());
            pubObject.put("assurerNo", signParameter.getAssurerNo());
            pubObject.put("platNo", "hrkj");
            // An empty order number becomes "0" in both pub and req, so the two always match.
            pubObject.put("orderNo", TextUtils.isEmpty(signParameter.getOrderNo()) ? "0" : signParameter.getOrderNo());
            result.put("pub", pubObject);
            JSONObject reqObject = new JSONObject();
            reqObject.put("orderNo", !TextUtils.isEmpty(signParameter.getOrderNo())?signParameter.getOrderNo():"0");
            result.put("req", reqObject);
            result.put("busiCode", "1007");
            result.put("bankType", "ICBC");
            result.put("assurerNo", signParameter.getAssurerNo());
        }
        return result;
    }

    public static List<Integer> getInstallmentList() {
        // Returns a fresh list of 14 ascending counts on every call, so a caller may change it
        // freely.
        List<Integer> result = new ArrayList<>();
        result.add(3);
        result.add(6);
        result.add(9);
        result.add(12);
        result.add(18);
        result.add(24);
        result.add(36);
        result.add(48);
        result.add(60);
        result.add(120);
        result.add(180);
        result.add(240);
        result.add(300);
        result.add(360);
        return result;
    }

    public static String listToString(List<String> list) {
        // Null or empty input returns "", for example when no file URLs are present.
        String result = "";
        if (list != null && list.size() > 0) {
            String[] textArray = list.toArray(new String[list.size()]);
            for (int i = 0; i < textArray.length; i++) {
                // The separator is added after every element except the last, so ["x","y"] becomes
                // "x,y" with no trailing comma.
                if (i < textArray.length - 1) {
                    result += textArray[i] + ",";
                } else {
                    result += textArray[i];
                }
            }
        }
        return result;
    }
}
