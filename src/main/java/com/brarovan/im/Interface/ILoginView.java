/*
 * Callbacks a login screen gets when the IM SDK login ends.
 */
package com.brarovan.im.Interface;

public interface ILoginView {
    void onLoginSDKSuccess();

    void onLoginSDKFailed(int code, String msg);
}
