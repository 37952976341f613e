// Stand-in for the com.jyn.vcview code box (see README): onComplete once four digits are in.
package com.jyn.vcview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class VerificationCodeView extends EditText {
    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub fixes the code at four digits, while the library view takes its number of
        // boxes from a layout attribute.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (listener != null) {
            listener.onTextChange(this, text.toString());
            if (text.length() == 4) {
                listener.onComplete(this, text.toString());
            }
        }
    }
}
