/*
 * Drives a countdown on a send-code TextView. While ticking, the view is not clickable and shows
 * the whole seconds left in gray. When the time runs out, the view becomes clickable again and
 * shows the resend text in blue. recover() stops the countdown early and puts the initial get-code
 * text back.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.adapter;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalronor.BillOfLade.R;
import com.dalronor.BillOfLade.utils.UIUtil;

/**
 * Des: 发送验证码倒计时
 */
public class VerifyCodeTimeCount extends CountDownTimer {

    /**
     * The one view every callback writes to, so each of them changes the same widget.
     */
    private TextView mTvTime;

    public static final String MILLIS_UNTIL_RESTART_SEND = "秒后重发";
    public static final String RESTART_SEND_VERIFY_CODE = "重新发送";

    /**
     * The constructor only stores the settings and the view; the caller must still call start()
     * before any tick runs.
     */
    public VerifyCodeTimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);

        mTvTime = textView;
    }

    /**
     * 计时过程
     */
    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division drops the fraction, so 59,500 ms left shows as "59秒后重发".
        String time = millisUntilFinished / 1000 + MILLIS_UNTIL_RESTART_SEND;

        // Set again on every tick, so the view cannot start a second send while the count runs.
        mTvTime.setClickable(false);
        mTvTime.setText(time);
        mTvTime.setTextColor(UIUtil.INSTANCE.getColor(R.color.color_font_gray));
    }

    /**
     * 计时完毕的方法
     */
    @Override
    public void onFinish() {

        mTvTime.setClickable(true);
        mTvTime.setText(RESTART_SEND_VERIFY_CODE);
        mTvTime.setTextColor(UIUtil.INSTANCE.getColor(R.color.blue_500));
    }

    /**
     * 取消计时，并把 mTvTime 恢复为获取验证码的初始状态
     */
    public void recover() {

        // Cancelling first stops later ticks, so none of them can overwrite the restored text,
        // color and clickable state.
        this.cancel();
        mTvTime.setClickable(true);
        mTvTime.setText(UIUtil.INSTANCE.getString(R.string.get_verify_code));
        mTvTime.setTextColor(UIUtil.INSTANCE.getColor(R.color.blue_500));
    }
}
