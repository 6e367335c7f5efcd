/*
 * Drives a resend-code Button from a CountDownTimer: each tick disables it, greys it and shows the
 * remaining seconds, and finishing restores its label, clickability and drawable background. The
 * countdown begins only when the caller invokes start(), inherited from CountDownTimer.
 */
package com.ac57.model.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.ac57.R;

public class TimeCountUtil extends CountDownTimer {

    private Button btn;
    private Context mContext;
    public TimeCountUtil(Context mContext , long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mContext = mContext ;
        this.btn = btn;
    }

    @Override
    public void onTick (long millisUntilFinished) {

        btn.setClickable(false);// 设置不能点击
        // Integer division truncates, so 59999 ms left shows 59.
        btn.setText(+millisUntilFinished / 1000+"秒后可重新发送");// 设置倒计时时间
        btn.setBackgroundColor(Color.parseColor ("#a9abac"));
        Spannable span = new SpannableString(btn.getText ().toString ());
        // Colours the first two characters red; with a two-digit count these are the digits, while
        // with one digit the following character is coloured too.
        span.setSpan (new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText (span);

    }

    @Override
    public void onFinish () {

        btn.setText("重新获取验证码");
        btn.setClickable(true);//重新获得点击
        btn.setBackgroundResource(R.drawable.corners_bg_01);

    }
}
