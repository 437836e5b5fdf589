/*
 * Turns a TextView into a countdown button. start disables the view and runs a CountDownTimer that
 * rewrites the label on each tick as the default text plus the seconds remaining. When the timer
 * finishes, it re-enables the view, shows a retry label and calls the optional listener. The
 * five-argument constructor also swaps the text colour and background drawable between a counting
 * style on each tick and a ready style at the end. The view must be a TextView, or the
 * constructor's cast throws ClassCastException.
 */
package com.app.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class CountDownButtonHelper {

    private CountDownTimer timer;
    private TextView textView;
    /**
     * Holds the same object as textView. start disables it through this field, and onFinish
     * re-enables it through textView.
     */
    private View view;

    /**
     * 回调接口
     */
    private OnFinishListener callback;

    /**
     * @param view            控件
     * @param defaultString   默认名称
     * @param countDownSecond 总时间(秒)
     * @param countDownStep   时间间隔(秒)
     */
    public CountDownButtonHelper(View view, final String defaultString,
                                 int countDownSecond, int countDownStep) {
        this.view = view;
        textView = (TextView) view;
        // Durations are given in seconds and turned into milliseconds, with the tick interval 10
        // ms shorter than the step. For 60 seconds with a 1-second step, the total is 60000 ms and
        // the interval 990 ms.
        timer = new CountDownTimer(countDownSecond * 1000,
                countDownStep * 1000 - 10) {
            @Override
            public void onTick(long arg0) {
                // Integer division after adding 15 ms rounds a remaining time just below a whole
                // second up to that second. 59990 ms becomes 60005 / 1000 = 60, while 58990 ms
                // becomes 59.
                textView.setText(defaultString + "(" + (arg0+15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText("重新获取");
                if (callback != null) {
                    callback.onCountdownFinish();
                }

            }
        };
    }

    /**
     * @param view            控件
     * @param defaultString   默认名称
     * @param countDownSecond 总时间(秒)
     * @param countDownStep   时间间隔(秒)
     * @param showSecond      未使用
     */
    public CountDownButtonHelper(View view, final String defaultString,
                                 int countDownSecond, int countDownStep, final boolean showSecond) {
        this.view = view;
        textView = (TextView) view;
        timer = new CountDownTimer(countDownSecond * 1000,
                countDownStep * 1000 - 10) {
            @Override
            public void onTick(long arg0) {
                // The counting style is reapplied on every tick, not just once, so the view looks
                // the same however it was styled before start.
                textView.setTextColor(Color.parseColor("#9a9a9a"));
                textView.setBackgroundResource(R.drawable.login_grey_style2);
                textView.setText(defaultString + "(" + (arg0+15) / 1000 + "秒)");

                Log.d("CountDownButtonHelper","time = "+arg0+" text = "+(arg0+15)/1000);
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText("重新获取");
                textView.setTextColor(Color.parseColor("#85c942"));
                // Restores the ready style, undoing what onTick applied, before the listener runs.
                textView.setBackgroundResource(R.drawable.login_style2);
                if (callback != null) {
                    callback.onCountdownFinish();
                }

            }
        };
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // The timer was built in the constructor. Calling start again after it finishes restarts
        // the same countdown with the same labels.
        view.setEnabled(false);
        timer.start();
    }

    /**
     * 倒计时结束监听
     */
    public interface OnFinishListener {
        /**
         * 在完成时回调
         */
        void onCountdownFinish();
    }

    /**
     * 设置倒计时结束监听
     *
     * @param callback
     */
    public void setOnFinishListener(OnFinishListener callback) {
        // The listener is read only when the countdown finishes, so it can be set or replaced any
        // time before then. null means no callback.
        this.callback = callback;
    }

}
