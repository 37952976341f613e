/*
 * Subclasses make their server calls in doInBackground through the requestAction built in onCreate
 * and get the answer on the UI thread in onSuccess or onFailure under the same requestCode, so
 * onCreate must have run before request.
 */
package com.brarovan.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovan.im.R;
import com.brarovan.im.net.RequestAction;
import com.brarovan.im.net.network.http.HttpException;
import com.brarovan.im.server.utils.CommonUtils;
import com.brarovan.im.server.widget.LoadDialog;

// Runs doInBackground off the main thread; onFailure's state: -1 offline, -2 request failed.
public class BaseActivity extends Activity {
    protected Context mContext;
    protected RequestAction requestAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestAction = new RequestAction(this);
    }

    public void request(int requestCode) {
        request(requestCode, false);
    }

    public void request(int requestCode, boolean isCheckNetwork) {
        if (isCheckNetwork && !CommonUtils.isNetworkConnected(mContext)) {
            // The offline check runs on the calling thread: onFailure gets -1 with a null result
            // at once and no thread starts.
            onFailure(requestCode, -1, null);
            return;
        }
        // One new thread per call; nothing here cancels it.
        new Thread(() -> {
            try {
                // The id argument is always null from here.
                Object result = doInBackground(requestCode, null);
                runOnUiThread(() -> onSuccess(requestCode, result));
            } catch (HttpException e) {
                runOnUiThread(() -> onFailure(requestCode, -2, e));
            }
        }).start();
    }

    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Default result is null, which still reaches onSuccess.
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object result) {
        // Closes the shared LoadDialog; an override that skips super leaves it showing.
        LoadDialog.dismiss(this);
    }

    public void setHeadLayout() {
        // The layout must contain layout_head and iv_back, or findViewById returns null and this
        // throws.
        findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
