/*
 * Lets the user change their password with old, new and confirm fields. The layout is bound first,
 * then a shared text watcher enables the submit button only while every field holds at least 6
 * characters. A click checks that the new and confirm entries match, then sends the old and new
 * passwords as a JSON string through the Retrofit service. A success code shows a blocking dialog
 * that leads back to the login screen; any other outcome shows an error message.
 */
package com.ellezo.remotesign.account.password;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ellezo.remotesign.R;
import com.ellezo.remotesign.bean.result.ChangePasswordResult;
import com.ellezo.remotesign.common.view.BaseActivity;
import com.ellezo.remotesign.login.view.LoginActivity;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;
import com.netease.nim.avchatkit.common.util.ScreenUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//更改密码
public class ChangePasswordActivity extends BaseActivity {
	
	 private Button mChangePasswordBtn;											//更改按钮
	 private EditText mOldPasswordEt,mNewPasswordEt,mConfirmPasswordEt;			//原密码，新密码，新密码确认
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// initView must run first, because initEvent attaches listeners to the fields it assigns.
		initView();
		initEvent();
	 }

	private void initView() {
		mChangePasswordBtn = (Button) findViewById(R.id.btn_change_submit);
		mOldPasswordEt=(EditText) findViewById(R.id.et_change_old_password);
		mNewPasswordEt=(EditText) findViewById(R.id.et_change_new_password);
		mConfirmPasswordEt=(EditText) findViewById(R.id.et_change_confirm_password);
	}

	private void initEvent() {
		// One watcher is shared by all three fields, so s is only the field being edited at that
		// moment.
		TextWatcher passwordWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int passwordLen = s.length();
				// A short edited field disables the button at once; a long enough one still needs
				// every field checked, e.g. old "abcdef" with new "abc" stays disabled.
				if (passwordLen >= 6) {
					ConfirmBtnStatus();
				}else{
					mChangePasswordBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		mOldPasswordEt.addTextChangedListener(passwordWatcher);
		mNewPasswordEt.addTextChangedListener(passwordWatcher);
		mConfirmPasswordEt.addTextChangedListener(passwordWatcher);
		mChangePasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});

		// Sets the starting state; with empty fields at launch this leaves the button disabled.
		ConfirmBtnStatus();
		
		findViewById(R.id.fl_change_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void ConfirmBtnStatus() {
		// Enabled only when all three fields hold 6 or more characters; matching is left to
		// isCorrect.
		mChangePasswordBtn.setEnabled(!(mOldPasswordEt.getText().toString().length() < 6 || mNewPasswordEt.getText().toString().length() < 6 || mConfirmPasswordEt.getText().toString().length() < 6));
	}
	 
	 private void changePassword() {
		 // Failing the match check sends nothing and shows the check-failed message instead.
		 if (isCorrect()) {
			 // 开始修改密码
			 JSONObject jsonObject = new JSONObject();
			 jsonObject.put("oldPassword", mOldPasswordEt.getText().toString());
			 jsonObject.put("newPassword", mNewPasswordEt.getText().toString());
			 RequestService request = RetrofitHelper.getInstance().create(RequestService.class);
			 Call<ChangePasswordResult> call = request.updatePassword(jsonObject.toJSONString());
			 call.enqueue(new Callback<ChangePasswordResult>() {
				 @Override
				 public void onResponse(Call<ChangePasswordResult> call, Response<ChangePasswordResult> response) {
					 ChangePasswordResult resultBody = response.body();
					 // Success needs an HTTP success status, a parsed body and a code of "0";
					 // anything else is treated as failure.
					 if (response.isSuccessful() && resultBody != null && "0".equals(resultBody.getCode())) {
						 // 密码修改成功
						 showChangeSuccessDialog();
					 } else {
						 // 密码修改失败
						 showErrorInfo(resultBody != null ? resultBody.getMsg() : getResources().getString(R.string.request_error_default));
					 }
				 }

				 @Override
				 public void onFailure(Call<ChangePasswordResult> call, Throwable t) {
                     showErrorInfo(getResources().getString(R.string.request_error_default));
                 }
			 });
		 } else {
			 showErrorInfo(getResources().getString(R.string.change_password_ckeckfailed));
		 }
	 }

    /**
     * 弹出修改成功提示框
     */
    private void showChangeSuccessDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so its OK image is the only
        // way out.
        final Dialog mChangeSuccessDialog = new Dialog(this);
        mChangeSuccessDialog.setCanceledOnTouchOutside(false);
        mChangeSuccessDialog.setCancelable(false);
        mChangeSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mChangeSuccessDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(this, R.layout.dialog_change_success, null);
        view.findViewById(R.id.iv_changesuccess_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeSuccessDialog.dismiss();
                jump2Login();
                // Finishing after starting LoginActivity removes this screen from the back stack.
                finish();
            }
        });
        mChangeSuccessDialog.setContentView(view);
        mChangeSuccessDialog.show();
        // Fixes the window at 320 by 180 dp, turned into pixels by ScreenUtil.dip2px.
        WindowManager.LayoutParams params = mChangeSuccessDialog.getWindow().getAttributes();
        params.height= ScreenUtil.dip2px(180);
        params.width = ScreenUtil.dip2px(320);
        mChangeSuccessDialog.getWindow().setAttributes(params);
    }
	
	//跳转到登录界面
	private void jump2Login() {
		Intent intent=new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	// 校验密码是否合格
	private boolean isCorrect() {
		// Only the new and confirm values are compared; both must be non-empty and exactly equal,
		// case included.
		String newPassword = mNewPasswordEt.getText().toString();
		String confirmPassword = mConfirmPasswordEt.getText().toString();
		if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
			return false;
		}
		return newPassword.equals(confirmPassword);
	}

}
