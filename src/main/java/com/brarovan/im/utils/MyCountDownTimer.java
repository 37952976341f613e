/*
 * The button's text at construction is saved and put back on finish. Each tick disables the button
 * and shows whole seconds left, truncated by integer division: 59500 ms left shows "59s", and
 * under 1000 ms shows "0s".
 */
package com.brarovan.im.utils;

import android.os.CountDownTimer;
import android.widget.Button;

// Counts down on the button, disabled until the end.
public class MyCountDownTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
