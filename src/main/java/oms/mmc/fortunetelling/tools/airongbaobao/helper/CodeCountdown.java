/*
 * Runs a countdown on a TextView with CountDownTimer: startCountdown disables the view and shows
 * the remaining seconds, and the timer finishing or cancelCountdown re-enables the view and
 * restores the label.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CodeCountdown {

    private final TextView view;
    private final String label;
    private final long totalMillis;
    private final long intervalMillis;
    private CountDownTimer timer;

    /**
     * @param view            显示倒计时的控件
     * @param label           倒计时结束后恢复的文字
     * @param totalSeconds    总秒数
     * @param intervalSeconds 刷新间隔秒数
     */
    public CodeCountdown(TextView view, String label, int totalSeconds, int intervalSeconds) {
        this.view = view;
        this.label = label;
        // Multiplying by a long literal keeps large second counts from overflowing int.
        this.totalMillis = totalSeconds * 1000L;
        this.intervalMillis = intervalSeconds * 1000L;
    }

    public void startCountdown() {
        // Any running timer is cancelled first, so a repeated start never leaves two timers
        // writing to the view.
        cancelTimer();
        view.setEnabled(false);
        view.setText((totalMillis / 1000) + "秒");
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59001 ms left shows 60秒 and 400 ms shows 1秒.
                view.setText(((millisUntilFinished + 999) / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared before reset so that a later cancelCountdown finds no finished timer to
                // cancel.
                timer = null;
                reset();
            }
        };
        timer.start();
    }

    public void cancelCountdown() {
        cancelTimer();
        reset();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void reset() {
        view.setEnabled(true);
        view.setText(label);
    }
}
