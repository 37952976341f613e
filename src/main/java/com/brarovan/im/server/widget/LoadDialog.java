/*
 * Keeps at most one non-cancelable spinner dialog in a static slot: show closes any current one
 * before opening another, and dismiss empties the slot, so a dismiss with nothing showing does
 * nothing.
 */
package com.brarovan.im.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadDialog extends Dialog {
    private static LoadDialog current;

    private LoadDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static void show(Context context) {
        dismiss(context);
        current = new LoadDialog(context);
        current.show();
    }

    public static void dismiss(Context context) {
        if (current != null) {
            current.dismiss();
        }
        current = null;
    }
}
