/*
 * Counts down on a verification-code button: each tick disables the view and shows the seconds
 * left, and the finish enables it again with a retry text.
 */
package com.obrinia.seven.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数，结束后恢复
 */
public class TimeCount extends CountDownTimer {
    private final TextView view;

    public TimeCount(Context context, long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Adding 999 rounds up, so 4001 ms left shows 5 and 1 ms left shows 1; the label never
        // reads 0 while the timer is still ticking.
        view.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText("重新获取验证码");
    }
}
