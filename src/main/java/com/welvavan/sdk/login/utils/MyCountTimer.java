/*
 * Runs a countdown that keeps a TextView disabled and shows the remaining seconds on each tick. At
 * the end it restores the idle text resource and re-enables the view. The optional tick and finish
 * colors are applied only when non-zero.
 */
package com.welvavan.sdk.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountTimer extends CountDownTimer {
    /**
     * 61 s rather than 60 with the 1,000 ms interval: the first tick comes with just under 61,000
     * ms left, and 60,999 / 1000 shows 60s.
     */
    public static final int TIME_COUNT = 61000;

    private TextView textView;
    private int idleTextRes;
    private int finishTextColor;
    private int tickTextColor;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView textView, int idleTextRes)
    {
        super(millisInFuture,countDownInterval);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
    }

    public MyCountTimer(TextView textView, int idleTextRes) {
        super(TIME_COUNT,1000);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
    }


    public MyCountTimer(TextView textView, int idleTextRes, int finishTextColor, int tickTextColor) {
        this(textView, idleTextRes);
        this.finishTextColor = finishTextColor;
        this.tickTextColor = tickTextColor;
    }


    @Override
    public void onFinish() {//计时完毕时触发
        // Any color but 0 is applied; opaque ARGB colors are negative ints. The default 0 from the
        // two-argument constructors leaves the current color.
        if (finishTextColor != 0) {
            textView.setTextColor(finishTextColor);
        }
        textView.setText(idleTextRes);
        textView.setEnabled(true);
    }


    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        if (tickTextColor != 0) {
            textView.setTextColor(tickTextColor);
        }
        textView.setEnabled(false);
        // Integer division drops the fraction, so 4,500 ms left reads 4s.
        textView.setText("请稍候(" + millisUntilFinished / 1000 + "s)");
    }
}
