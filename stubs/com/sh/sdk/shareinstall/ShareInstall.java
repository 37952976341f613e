// Stand-in for ShareInstall (see README): the install data is the launch URI's query as JSON.
package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();
    public int registerReports;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    /**
     * Install data comes only from the launch URI's query, answered at once, not from
     * ShareInstall's service.
     */
    public void getInfo(Intent intent, AppGetInfoListener listener) {
        Uri data = intent.getData();
        if (data == null || data.getQuery() == null) {
            listener.onGetInfoFinish("");
            return;
        }
        JsonObject info = new JsonObject();
        for (String name : data.getQueryParameterNames()) {
            info.addProperty(name, data.getQueryParameter(name));
        }
        listener.onGetInfoFinish(info.toString());
    }

    /**
     * Here this only counts calls in registerReports and sends nothing.
     */
    public void reportRegister() {
        registerReports++;
    }
}
