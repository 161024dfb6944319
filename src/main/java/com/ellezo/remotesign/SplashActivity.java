/*
 * An entry screen that reads a serializable sign parameter from the launching intent and hands it
 * to a presenter constructed with this activity. Its public methods update the status text, queue
 * count and quit button, and navigate to the follow-up screens. Without the parameter it shows a
 * failure and never builds the presenter, which is why onDestroy checks for null.
 */
package com.ellezo.remotesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellezo.remotesign.bean.parameter.SignParameter;
import com.ellezo.remotesign.common.view.BaseActivity;
import com.ellezo.remotesign.sign.SignSuccessActivity;
import com.ellezo.remotesign.sign.autosign.screenshot.ScreenShotActivity;
import com.ellezo.remotesign.sign.launch.presenter.LaunchSignPresenter;

/**
 * 远程面签入口：读取调用方传入的 SignParameter("parameter_signlaunch")，登录并发起视频面签。
 * 面签完成时返回 RESULT_OK 并打开签署成功页。
 */
public class SplashActivity extends BaseActivity {

    private TextView mStatusTv;
    private TextView mWaitTv;
    private View mQuitBtn;
    private LaunchSignPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_sign_splash);
        mStatusTv = findViewById(R.id.tv_splash_status);
        mWaitTv = findViewById(R.id.tv_splash_wait);
        mQuitBtn = findViewById(R.id.btn_splash_quit);
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SignParameter parameter = (SignParameter) getIntent().getSerializableExtra("parameter_signlaunch");
        if (parameter == null) {
            showFailure("面签参数错误");
            return;
        }
        mPresenter = new LaunchSignPresenter(this, parameter);
        mPresenter.start();
    }

    public void showStatus(String status) {
        mStatusTv.setText(status);
    }

    public void showWaitNum(int waitNum) {
        // A count of zero or less clears the text instead of showing a queue position.
        mWaitTv.setText(waitNum > 0 ? getString(R.string.remotesign_wait_num, waitNum) : "");
    }

    public void showQuit(boolean show) {
        mQuitBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 提示错误，关闭提示后结束面签
     */
    public void showFailure(String msg) {
        // An empty or null message is replaced by the default request error text.
        String info = TextUtils.isEmpty(msg) ? getString(R.string.request_error_default) : msg;
        mStatusTv.setText(info);
        showErrorInfo(info, true);
    }

    public void startAutoSign(String signOn) {
        Intent intent = new Intent(this, ScreenShotActivity.class);
        // The splash stays open underneath while the auto-sign screen runs.
        intent.putExtra("autosign_signon", signOn);
        startActivity(intent);
    }

    public void onSignSuccess(String signOn) {
        Intent intent = new Intent(this, SignSuccessActivity.class);
        intent.putExtra("autosign_signon", signOn);
        startActivity(intent);
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Tells the presenter to stop when the screen goes away.
            mPresenter.quit();
        }
        super.onDestroy();
    }
}
