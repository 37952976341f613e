// Stand-in for ShareInstall's callback (see README).
package com.sh.sdk.shareinstall.listener;

public interface AppGetInfoListener {
    void onGetInfoFinish(String installData);
}
