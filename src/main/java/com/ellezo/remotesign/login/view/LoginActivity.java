package com.ellezo.remotesign.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.bean.result.LoginResult;
import com.ellezo.remotesign.common.callback.DataCallback;
import com.ellezo.remotesign.common.view.BaseActivity;
import com.ellezo.remotesign.login.model.LoginModel;
import com.ellezo.remotesign.login.presenter.ILoginPresenter;
import com.ellezo.remotesign.request.RetrofitHelper;

/**
 * 远程面签账号登录，成功后保存令牌并返回
 */
public class LoginActivity extends BaseActivity implements ILoginPresenter {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private LoginModel mLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_sign_login);
        mAccountEt = findViewById(R.id.et_login_account);
        mPasswordEt = findViewById(R.id.et_login_password);
        mLoginModel = new LoginModel(this);
        findViewById(R.id.btn_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mAccountEt.getText().toString(), mPasswordEt.getText().toString());
            }
        });
    }

    @Override
    public void login(String account, String password) {
        showLoadingDialog();
        mLoginModel.doLogin(account, password, new DataCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                dismissLoadingDialog();
                RetrofitHelper.getInstance().setToken(data.getData().getToken());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                showErrorInfo(msg);
            }
        });
    }
}
