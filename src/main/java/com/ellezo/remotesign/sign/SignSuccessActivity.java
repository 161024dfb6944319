/*
 * Shows the signing-success screen, which the back button closes, and announces the result when
 * the screen is destroyed. The announcement goes out twice: as a SignSuccessMessage on EventBus
 * and as a local broadcast on "sign_result_filter". Both carry the sign number read from the
 * "autosign_signon" extra.
 */
package com.ellezo.remotesign.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.message.SignSuccessMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 签署成功页面
 */
public class SignSuccessActivity extends Activity {

    private String signNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_sign_success);

        signNo = getIntent().getStringExtra("autosign_signon");

        findViewById(R.id.btn_sign_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The announcement is sent in onDestroy, so it goes out however the screen is closed, not
        // only through the back button.
        EventBus.getDefault().post(new SignSuccessMessage(true, signNo));

        Intent intent = new Intent("sign_result_filter");
        intent.putExtra("sign_result_no", signNo);
        LocalBroadcastManager.getInstance(SignSuccessActivity.this).sendBroadcast(intent);
    }
}
