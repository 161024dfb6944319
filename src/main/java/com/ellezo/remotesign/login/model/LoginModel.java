/*
 * Sends a login request and reports its outcome as exactly one call on the caller's DataCallback.
 * doLogin wraps the account and password in a fastjson object and posts it through the login
 * Retrofit instance. It calls onSuccess with the parsed result only when the HTTP call succeeds
 * and the result code is "0"; every other outcome ends in onFailure with a message string.
 */
package com.ellezo.remotesign.login.model;

import com.alibaba.fastjson.JSONObject;
import com.ellezo.remotesign.bean.result.LoginResult;
import com.ellezo.remotesign.common.callback.DataCallback;
import com.ellezo.remotesign.login.presenter.ILoginPresenter;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录的model
 */

public class LoginModel{

    private ILoginPresenter mLoginPresenter;

    public LoginModel(ILoginPresenter presenter){
        this.mLoginPresenter = presenter;
    }

    public void doLogin(String account,String psd,final DataCallback callback){
        JSONObject param = new JSONObject();
        param.put("account",account);
        param.put("password",psd);
        RetrofitHelper.getInstance().createLoginRetrofit(RequestService.class)
                .doLogin(param)
                .enqueue(new Callback<LoginResult>() {
                    @Override
                    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                        LoginResult result = response.body();
                        if (response.isSuccessful() && result != null && "0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        }else {
                            // A body with a non-"0" code passes the server's msg through. A null
                            // body, which Retrofit gives for a non-2xx status, falls back to a
                            // generic check-your-network message.
                            callback.onFailure(result != null ? result.getMsg() : "登陆失败，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResult> call, Throwable t) {
                        // Timeouts get their own message. Any other transport or parsing error
                        // gets the same generic message as the null-body case.
                        if(t instanceof SocketTimeoutException){
                            callback.onFailure("登陆超时，请稍后再试");
                        }else {
                            callback.onFailure("登陆失败，请检查网络后重试");
                        }
                    }
                });

    }
}
