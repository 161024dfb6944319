/*
 * Wraps the remote-sign HTTP endpoints used when a signing session is launched. Each method builds
 * a JSON or multipart request, enqueues it asynchronously through the shared RetrofitHelper, and
 * reports the outcome through a DataCallback. A response counts as success only when it is
 * HTTP-successful, has a body and the body's code is "0"; otherwise onFailure gets the server's
 * msg or a fixed fallback message, with a separate message for socket timeouts. Most requests
 * store their Call in mCurrentCall so cancleCurrentRequeest can cancel the latest one, while two
 * independent java.util.Timer polls keep reissuing requests until their stop methods run.
 */
package com.ellezo.remotesign.sign.launch.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ellezo.remotesign.bean.parameter.LaunchSignParameter;
import com.ellezo.remotesign.bean.parameter.LoginParameter;
import com.ellezo.remotesign.bean.parameter.ParameterUtils;
import com.ellezo.remotesign.bean.result.BankListResult;
import com.ellezo.remotesign.bean.result.CallinfoResult;
import com.ellezo.remotesign.bean.result.LoginResult;
import com.ellezo.remotesign.bean.result.NimTokenResult;
import com.ellezo.remotesign.bean.result.QuestionResult;
import com.ellezo.remotesign.bean.result.RuleResult;
import com.ellezo.remotesign.bean.result.SignFieldResult;
import com.ellezo.remotesign.bean.result.SignInfoResult;
import com.ellezo.remotesign.bean.result.UploadSignImgResult;
import com.ellezo.remotesign.bean.result.WaitMsgResult;
import com.ellezo.remotesign.common.callback.DataCallback;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;
import com.ellezo.remotesign.utils.Commons;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 远程面签发起面签相关model层，包含定时轮询等功能
 */
public class LaunchSignModel {

    /**
     * Set by getWaitMsg and stopped by stopGetWaitMsg. Each getWaitMsg call first cancels the
     * timer already stored, then stores a new Timer here. So only one wait-message poll runs at
     * a time, and it can be cancelled through this field.
     */
    private Timer timer;
    /**
     * Timer for the call-info poll. It is created by getCallInfo, then cancelled, purged and set
     * back to null by stopGetCallinfo.
     */
    private Timer mCallTimer;
    /**
     * Task run by mCallTimer. It is held so that stopGetCallinfo can cancel it before it cancels
     * the timer itself.
     */
    private TimerTask mCallTask;
    /**
     * The most recently enqueued request among those that store their call here. Each new one
     * overwrites it, so cancleCurrentRequeest reaches only the latest. It is a raw type because it
     * holds calls of several result types; getBankList, getSignField, getSignInfo and
     * getQuestionList never store their calls here.
     */
    private Call mCurrentCall;


    /**
     * 获取银行信息
     *
     * @param assurerNo 担保方编号
     * @param callback 回调
     */
    public void getBankList(String assurerNo, final DataCallback callback){
        // The body is a JSON string with the single lower-case key "assurerno", sent through
        // toJSONString.
        JSONObject params = new JSONObject();
        params.put("assurerno", assurerNo);
        RetrofitHelper.getInstance().create(RequestService.class).
                getBankInfo(params.toJSONString()).enqueue(new Callback<BankListResult>() {
            @Override
            public void onResponse(Call<BankListResult> call, Response<BankListResult> response) {
                // Retrofit's body() is null for non-2xx responses, so every check below guards
                // against a null result.
                BankListResult result = response.body();
                // 处理token失效
                if (Commons.handleTokenResult(result)) {
                    // When the token check reports true, this method still answers the caller,
                    // with an empty failure message. The upload, rule and NIM-token methods
                    // instead return without calling back at all.
                    callback.onFailure("");
                    return;
                }
                // Success needs all three conditions: HTTP 2xx, a body, and code "0". For example,
                // a 200 response with code "1" goes to onFailure with the server's msg.
                if (response.isSuccessful() && result != null && "0".equals(result.getCode())) {
                    callback.onSuccess(result);
                } else {
                    // The fixed fallback text is used only when there is no body to take a msg
                    // from. A body whose msg is null passes that null on.
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u94f6\u884c\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<BankListResult> call, Throwable t) {
                // Timeouts get their own message, and every other transport error gets the generic
                // one. This call is not stored, so it cannot be cancelled through
                // cancleCurrentRequeest.
                if (t instanceof SocketTimeoutException) {
                    callback.onFailure("\u83b7\u53d6\u94f6\u884c\u4fe1\u606f\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u94f6\u884c\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }
        });
    }

    /**
     * 获取当前银行需要面签的信息
     * @param bankCode 银行编号
     * @param businessType 业务类型
     * @param callback 回调
     */
    public void getSignField(String bankCode, String businessType, final DataCallback<SignFieldResult> callback){
        // If either value is empty, the method returns without a request and without calling back,
        // so the caller gets neither onSuccess nor onFailure.
        if(TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(businessType)){
            return;
        }
        JSONObject params = new JSONObject();
        params.put("bankCode", bankCode);
        params.put("business_type", businessType);
        // The JSONObject itself, not its string form, is handed to the service method.
        RetrofitHelper.getInstance().create(RequestService.class).getSignField(params)
                .enqueue(new Callback<SignFieldResult>() {
            @Override
            public void onResponse(Call<SignFieldResult> call, Response<SignFieldResult> response) {
                // There is no token-expiry check here, unlike getBankList.
                SignFieldResult result = response.body();
                if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u9762\u7b7e\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<SignFieldResult> call, Throwable t) {
                if(t instanceof SocketTimeoutException ){
                    callback.onFailure("\u83b7\u53d6\u9762\u7b7e\u914d\u7f6e\u4fe1\u606f\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u9762\u7b7e\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * sdk登录请求
     * @param parameter 登录请求参数
     * @param callback 回调
     */
    public void doSDKLogin(LaunchSignParameter parameter, final DataCallback<LoginResult> callback){
        // A null parameter returns silently, with no request and no callback.
        if(parameter == null){
            return;
        }
        // ParameterUtils maps the launch parameters to the login request, which is then serialised
        // with toJson.
        LoginParameter loginParameter = ParameterUtils.getLoginParameter(parameter);

        // 登录请求使用单独的Retrofit实例
        mCurrentCall = RetrofitHelper.getInstance().createLoginRetrofit(RequestService.class).doLogin(loginParameter.toJson());
        // The call is stored so cancleCurrentRequeest can abort the login while it is in flight.
        mCurrentCall.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                LoginResult result = response.body();
                if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u7528\u6237\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // A cancelled call ends silently, so cancelling through cancleCurrentRequeest
                // produces no failure message.
                if(call.isCanceled()){
                    return;
                }
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u83b7\u53d6\u7528\u6237\u914d\u7f6e\u4fe1\u606f\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u7528\u6237\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 上传签名图片
     * @param fileUrl 文件位置
     * @param launchSignParameter 面签参数
     * @param signFileInfo 图片信息
     * @param signFileCompress 压缩参数
     * @param callback 回调
     */
    public void uploadSignImg(String fileUrl, LaunchSignParameter launchSignParameter, String signFileInfo,
                              String signFileCompress, final DataCallback callback){
        // An empty path, or a path whose file does not exist, returns without a request and
        // without calling back.
        if(TextUtils.isEmpty(fileUrl)){
            return;
        }
        File file = new File(fileUrl);
        if (!file.exists()) {
            return;
        }
        // The file goes out as a multipart part named "img" under its own file name. Scale is
        // passed to the parameter builder as null and data as an empty string, because the image
        // travels as the part instead.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), fileBody);
        Map<String, RequestBody> parameters = ParameterUtils.getUploadSignImgParameter1(launchSignParameter, signFileInfo,
                signFileCompress, null, "");
        mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).uploadSignImg(parameters, part);
        mCurrentCall.enqueue(new Callback<UploadSignImgResult>() {
            @Override
            public void onResponse(Call<UploadSignImgResult> call, Response<UploadSignImgResult> response) {
                UploadSignImgResult result = response.body();
                // When the token check reports true, the method returns with no callback at all.
                if (Commons.handleTokenResult(result))
                    return;

                if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<UploadSignImgResult> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u4fe1\u606f\u4e0a\u4f20\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 上传签名图片
     * @param scale 图片比例
     * @param data 图片数据
     * @param launchSignParameter 面签参数
     * @param signFileInfo 图片信息
     * @param signFileCompress 压缩参数
     * @param callback 回调
     */
    public void uploadSignImg(String scale, String data, LaunchSignParameter launchSignParameter, String signFileInfo,
                              String signFileCompress, final DataCallback callback){

        // This overload sends the image as inline data, with its scale in the form parameters and
        // no file part, through the service overload that takes only the map. No input is checked
        // before sending.
        Map<String, RequestBody> parameters = ParameterUtils.getUploadSignImgParameter1(launchSignParameter, signFileInfo,
                signFileCompress, scale, data);
        mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).uploadSignImg(parameters);
        mCurrentCall.enqueue(new Callback<UploadSignImgResult>() {
            @Override
            public void onResponse(Call<UploadSignImgResult> call, Response<UploadSignImgResult> response) {
                UploadSignImgResult result = response.body();
                // 处理token失效
                if (Commons.handleTokenResult(result)) {
                    // As with the file upload, a token-check result of true ends here without
                    // calling back.
                    return;
                }
                if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<UploadSignImgResult> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u4fe1\u606f\u4e0a\u4f20\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 获取面签流程规则
     * @param bankCode 银行标识
     * @param callback 回调
     */
    public void getSignRule(String bankCode, final DataCallback callback){
        JSONObject params = new JSONObject();
        params.put("bankCode", bankCode);
        // The rule request becomes the cancellable one, so any later request on this model that
        // stores its call replaces it.
        mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).getSignRule(params.toString());
        mCurrentCall.enqueue(new Callback<RuleResult>() {
            @Override
            public void onResponse(Call<RuleResult> call, Response<RuleResult> response) {
                RuleResult result = response.body();
                // 处理token失效
                if (Commons.handleTokenResult(result))
                    return;
                // This line is reached only when the token check reported false.
                if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u9762\u7b7e\u89c4\u5219\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<RuleResult> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u83b7\u53d6\u9762\u7b7e\u89c4\u5219\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u9762\u7b7e\u89c4\u5219\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 获取视频调起需要的认证信息
     */
    public void getNimToken(final DataCallback<NimTokenResult> callback){
        JSONObject params = new JSONObject();
        // client_type is sent as the number 1, not as a string.
        params.put("client_type", 1);
        mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).getNimToken(params.toString());
        mCurrentCall.enqueue(new Callback<NimTokenResult>() {
            @Override
            public void onResponse(Call<NimTokenResult> call, Response<NimTokenResult> response) {
                NimTokenResult result = response.body();
                // 处理token失效
                if (Commons.handleTokenResult(result)) {
                    return;
                }
                // Success here also requires a non-null data payload. A "0" code with no data goes
                // to onFailure with the server's msg.
                if(response.isSuccessful() && result != null && "0".equals(result.getCode()) && result.getData() != null){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u8ba4\u8bc1\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<NimTokenResult> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u83b7\u53d6\u8ba4\u8bc1\u4fe1\u606f\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u8ba4\u8bc1\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 取消当前请求
     */
    public void cancleCurrentRequeest(){
        // Cancels only the call now held in mCurrentCall; most handlers then return early on
        // isCanceled. Neither timer is stopped, so the next poll tick starts a new request.
        if(mCurrentCall != null){
            mCurrentCall.cancel();
        }
    }

    /**
     * 定时调用接口，获取待接入消息
     * @param operatorId 操作工号
     * @param channelId 渠道号
     * @param signOn 业务号
     * @param callback 回调
     */
    public void getWaitMsg(final int operatorId, final String channelId, final String signOn, final DataCallback<WaitMsgResult> callback){
        // Cancelling any earlier timer first keeps one wait-message poll at a time. A new Timer is
        // needed because a cancelled Timer cannot be scheduled again.
        stopGetWaitMsg();
        timer = new Timer();
        // This is a fixed-delay schedule: the first request goes out 2 s after this call, then one
        // follows every 30 s. For example, by 65 s requests have started at 2, 32 and 62 s.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Runs on the Timer's background thread. The parameters are rebuilt
                               // on each tick from the captured final arguments.
                               JSONObject parameter = new JSONObject();
                               parameter.put("operatorId", operatorId);
                               parameter.put("channelId", channelId);
                               parameter.put("signOn", signOn);
                               // Each tick overwrites mCurrentCall, so cancleCurrentRequeest
                               // aborts only the latest poll request, not the poll itself.
                               mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).getWaitMsg(parameter);
                               mCurrentCall.enqueue(new Callback<WaitMsgResult>() {
                                   @Override
                                   public void onResponse(Call<WaitMsgResult> call, Response<WaitMsgResult> response) {
                                       // There is no token-expiry check on poll responses, and
                                       // each tick's outcome reaches the same callback.
                                       WaitMsgResult result = response.body();

                                       if(response.isSuccessful() && result != null && "0".equals(result.getCode())){
                                           callback.onSuccess(result);
                                       }else {
                                           callback.onFailure(result != null ? result.getMsg() : "\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                       }
                                   }

                                   @Override
                                   public void onFailure(Call<WaitMsgResult> call, Throwable t) {
                                       // This handler has no isCanceled check, so cancelling the
                                       // poll request through cancleCurrentRequeest reaches
                                       // callback.onFailure.
                                       if(t instanceof SocketTimeoutException){
                                           callback.onFailure("\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                                       }else {
                                           callback.onFailure("\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                       }
                                   }
                               });

                           }
                       }, 2000L,//延时
                30000L);//定时周期
    }

    /**
     * 定时获取客户接入信息
     * @param signOn 业务号
     * @param signStatus 面签状态
     * @param callback 回调
     */
    public void getCallInfo(final String signOn, final int signStatus, final DataCallback<CallinfoResult> callback){
        // An empty business number returns before the timers are touched, so a call-info poll that
        // is already running keeps going.
        if(TextUtils.isEmpty(signOn)){
            return;
        }
        // Stops any earlier call-info poll first, so only one of these polls runs.
        stopGetCallinfo();
        mCallTimer = new Timer();
        mCallTask = new TimerTask() {
               @Override
                public void run() {
                    // Each tick delegates to the public doCallRequest, which can also be called
                    // directly for a single check.
                    doCallRequest(signOn, signStatus, callback);
            }
        };
        // The poll starts at once (delay 0) and repeats every 10 s. For example, after 25 s three
        // requests have been issued, at 0, 10 and 20 s.
        mCallTimer.schedule(mCallTask, 0L, 10000L);

    }

    /**
     * 获取是否有客户接入信息
     *
     * @param signOn 业务号
     * @param signStatus 面签状态
     * @param callback 回调
     */
    public void doCallRequest(String signOn, int signStatus, final DataCallback<CallinfoResult> callback) {
        JSONObject params = new JSONObject();
        params.put("signOn", signOn);
        params.put("signStatus", signStatus);
        // Stored in mCurrentCall like the other cancellable requests, so a poll tick replaces
        // whatever request was held there.
        mCurrentCall = RetrofitHelper.getInstance().create(RequestService.class).getCallInfo(params);
        mCurrentCall.enqueue(new Callback<CallinfoResult>() {

            @Override
            public void onResponse(Call<CallinfoResult> call, Response<CallinfoResult> response) {
                CallinfoResult result = response.body();
                // Logs at error level on every response, which is once every 10 s while the poll
                // runs.
                Log.e("remotesign", "doCallRequest");
                if (response.isSuccessful() && result != null && "0".equals(result.getCode())) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result != null ? result.getMsg() : "\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");

                }
            }

            @Override
            public void onFailure(Call<CallinfoResult> call, Throwable t) {
                // Cancelled calls end silently here, unlike in the wait-message poll.
                if (call.isCanceled()) {
                    return;
                }
                if (t instanceof SocketTimeoutException) {
                    callback.onFailure("\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                } else {
                    callback.onFailure("\u89c6\u9891\u8c03\u67e5\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    /**
     * 停止接口的轮询
     */
    public void stopGetWaitMsg(){
        // Cancelling discards the scheduled task, but any request already enqueued still
        // completes. Timer.cancel has no further effect on a timer that is already cancelled, and
        // the field keeps its reference.
        if(timer != null){
            try {
                timer.cancel();
            }catch (Exception e){
            }
        }
    }

    /**
     * 停止接口的轮询
     */
    public void stopGetCallinfo() {
        // The task is cancelled and dropped first, then the timer. purge clears cancelled tasks
        // from the timer's queue before the reference is nulled, so the next getCallInfo starts
        // afresh.
        if (mCallTask != null) {
            mCallTask.cancel();
            mCallTask = null;
        }
            if (mCallTimer != null) {
                try {
                    mCallTimer.cancel();
                    mCallTimer.purge();
                    mCallTimer = null;
                } catch (Exception e) {
                }

        }
    }

    /**
     * 获取订单信息
     */
    public void getSignInfo(String orderNo, String assurerNo, String bankCode, int userType, String clientIdCard,  final DataCallback<SignInfoResult> callback){
        // All five values go into the body as given, with no emptiness checks.
        JSONObject params = new JSONObject();
        params.put("orderNo", orderNo);
        params.put("assurerNo",assurerNo);
        params.put("bankCode",bankCode);
        params.put("userType",userType);
        params.put("clientIdCard",clientIdCard);
        // This call is not stored in mCurrentCall, so cancleCurrentRequeest cannot cancel it.
        RetrofitHelper.getInstance().create(RequestService.class).getSignInfo(params).enqueue(new Callback<SignInfoResult>() {
            @Override
            public void onResponse(Call<SignInfoResult> call, Response<SignInfoResult> response) {
                SignInfoResult result = response.body();
                // A non-"0" code here is not treated as a failure: the caller gets
                // onSuccess(null), so onSuccess handlers must accept null. onFailure is only for a
                // non-2xx response or an empty body.
                if(result != null && response.isSuccessful()){
                    if ("0".equals(result.getCode())) {
                        callback.onSuccess(result);
                    }else {
                        callback.onSuccess(null);
                    }
                }else {
                    callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            @Override
            public void onFailure(Call<SignInfoResult> call, Throwable t) {
                // There is no cancellation check here, since the call cannot be cancelled through
                // this model.
                if(t instanceof SocketTimeoutException){
                    callback.onFailure("\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                }else {
                    callback.onFailure("\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }
        });
    }

    /**
     * 获取问题类型
     * @param bankCode 银行编号
     * @param coopCode 合作方编号
     * @param callback 回调
     */
    public void getQuestionList(String bankCode, String coopCode, final DataCallback<QuestionResult> callback){
        JSONObject params = new JSONObject();
        params.put("bankCode",bankCode);
        params.put("coopCode",coopCode);
        // Like getSignInfo, this call is not stored in mCurrentCall.
        RetrofitHelper.getInstance().create(RequestService.class).getQuestionList(params)
                .enqueue(new Callback<QuestionResult>() {
                    @Override
                    public void onResponse(Call<QuestionResult> call, Response<QuestionResult> response) {
                        QuestionResult result = response.body();
                        // The same split as getSignInfo applies: a body with a non-"0" code is
                        // delivered as onSuccess(null), not as a failure.
                        if(result != null && response.isSuccessful()){
                            if ("0".equals(result.getCode())) {
                                callback.onSuccess(result);
                            }else {
                                callback.onSuccess(null);
                            }
                        }else {
                            callback.onFailure(result != null ? result.getMsg() : "\u83b7\u53d6\u95ee\u9898\u7c7b\u578b\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }

                    @Override
                    public void onFailure(Call<QuestionResult> call, Throwable t) {
                        // Timeouts and other transport errors each get a fixed message, and the
                        // server's msg is never used on this path.
                        if(t instanceof SocketTimeoutException){
                            callback.onFailure("\u83b7\u53d6\u95ee\u9898\u7c7b\u578b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                        }else {
                            callback.onFailure("\u83b7\u53d6\u95ee\u9898\u7c7b\u578b\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }
                });
    }
}
