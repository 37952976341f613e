/*
 * LoginHelper serves as its own ImSdk callback: loginSDK hands the user id and signature to
 * ImSdk.login, and the two callbacks only post to a main-looper handler, whatever thread ImSdk
 * reports from.
 */
package com.brarovan.im;

import android.os.Handler;
import android.os.Looper;

import com.brarovan.im.Interface.ILoginView;

import imsdk.ImSdk;

// Logs in to the IM SDK and answers the view on the main thread.
public class LoginHelper implements ImSdk.Callback {
    private final ILoginView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginHelper(ILoginView view) {
        this.view = view;
    }

    public void loginSDK(String userId, String userSig) {
        ImSdk.login(userId, userSig, this);
    }

    @Override
    public void onSuccess() {
        mainHandler.post(view::onLoginSDKSuccess);
    }

    @Override
    public void onError(int code, String msg) {
        // code and msg reach the view unchanged.
        mainHandler.post(() -> view.onLoginSDKFailed(code, msg));
    }
}
