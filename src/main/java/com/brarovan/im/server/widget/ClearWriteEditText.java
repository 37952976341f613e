/*
 * An EditText whose setShakeAnimation jiggles it sideways to flag input.
 */
package com.brarovan.im.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearWriteEditText extends EditText {
    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeAnimation() {
        // CycleInterpolator(5) turns the 0 to 10 px move into five full cycles over 1000 ms, so
        // the field swings between -10 and 10 px, one cycle every 200 ms, ending where it began.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
