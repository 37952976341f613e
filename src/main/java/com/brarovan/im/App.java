package com.brarovan.im;

import android.app.Application;
import android.content.Context;

import com.brarovan.im.utils.UserInfoUtil;

import push.PushSdk;

// Keeps its context for the utils.
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    // Registers the logged-in user, by its Tencent id, for push.
    public static void initPush() {
        PushSdk.register(UserInfoUtil.getMiTencentId());
    }
}
