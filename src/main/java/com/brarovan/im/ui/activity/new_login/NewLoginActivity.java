/*
 * Entry login screen that offers WeChat or QQ sign-in through the Umeng share SDK, or a switch to
 * phone-number login. On creation it asks for runtime permissions and records an inviter id from
 * ShareInstall install data. It also requests launch-screen ads, whose first image becomes the
 * background. A third-party click sets the static loginType and starts Umeng authorization. Its
 * onComplete builds loginRequest from the returned map and fires OTHER_LOGIN, whose success stores
 * the user and starts the IM SDK login. The ILoginView callbacks then open HomeActivity or report
 * the failure.
 */
package com.brarovan.im.ui.activity.new_login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brarovan.im.App;
import com.brarovan.im.Interface.ILoginView;
import com.brarovan.im.LoginHelper;
import com.brarovan.im.R;
import com.brarovan.im.net.network.http.HttpException;
import com.brarovan.im.net.request.OtherLoginRequest;
import com.brarovan.im.net.response.AdLaunchScreenResponse;
import com.brarovan.im.net.response.AuthResponse;
import com.brarovan.im.net.utils.NLog;
import com.brarovan.im.net.utils.NToast;
import com.brarovan.im.server.widget.LoadDialog;
import com.brarovan.im.ui.activity.BaseActivity;
import com.brarovan.im.ui.activity.HomeActivity;
import com.brarovan.im.utils.CheckInstalledUtil;
import com.brarovan.im.utils.UserInfoUtil;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener,
        ILoginView {
    private ImageView iv_bg;
    private ImageView iv_weChat;
    private ImageView iv_qq;
    private TextView tv_login;
    private TextView tv_tcp;

    /**
     * 标题栏
     */
    private RelativeLayout layout_head;

    /**
     * 获取广告图
     */
    private final static int adLaunchScreen = 2130;

    /**
     * 第三方登录
     */
    private final static int OTHER_LOGIN = 179;

    /**
     * 第三方登录类型
     */
    private static String loginType = "";
    /**
     * Built in the authorization callback and read by doInBackground for OTHER_LOGIN. It always
     * holds what the latest authorization produced.
     */
    public OtherLoginRequest loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Android SDK版本号大于等于 23，则动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS
            }, 123);
            //123是请求码
        }

        setContentView(R.layout.activity_new_login);

        //获取安装参数，记录邀请人
        ShareInstall.getInstance().getInfo(this.getIntent(), new AppGetInfoListener() {
            @Override
            public void onGetInfoFinish(String installData) {
                // Only the first inviter is kept; once a from_uid is stored, later install data is
                // ignored.
                if (TextUtils.isEmpty(UserInfoUtil.getFromUid())) {
                    try {
                        // Malformed data or a missing "from_uid" key throws here, and the catch
                        // leaves the stored value unchanged.
                        JSONObject jsonObject = new JSONObject(installData);
                        UserInfoUtil.setFromUid(jsonObject.getString("from_uid"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                NLog.e("TAGTAG", "ShareInstall_info = " + installData);

            }
        });
        initView();
    }

    private void initView() {
        iv_bg = findViewById(R.id.bg_image);
        iv_weChat = findViewById(R.id.iv_wechat);
        iv_qq = findViewById(R.id.iv_qq);
        tv_login = findViewById(R.id.tv_login);
        tv_tcp = findViewById(R.id.tv_tcp);

        layout_head = findViewById(R.id.layout_head);
        // The shared title bar is hidden on this screen.
        layout_head.setVisibility(View.GONE);

        iv_weChat.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_tcp.setOnClickListener(this);

        // The ad request starts as soon as the views are bound, and its reply only changes iv_bg.
        request(adLaunchScreen, true);

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case adLaunchScreen:
                return requestAction.adLaunchScreen();
            case OTHER_LOGIN:
                // Sends the loginRequest built by the authorization callback, so it must be set
                // before OTHER_LOGIN is requested.
                return requestAction.setOtherLogin(loginRequest);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The base handler runs first for every reply.
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case adLaunchScreen:
                AdLaunchScreenResponse adLaunchScreenResponse = (AdLaunchScreenResponse) result;

                // A null reply or a code other than 1 keeps the layout's own background. Only
                // entry 0 is shown, so with three ads only the first image loads, and an empty
                // list changes nothing.
                if (adLaunchScreenResponse != null && adLaunchScreenResponse.getCode() == 1) {
                    if (adLaunchScreenResponse.getData().getList().size() > 0) {
                        Glide.with(mContext).load(adLaunchScreenResponse.getData().getList().get(0).getImg()).into(iv_bg);
                    }
                }

                break;
            case OTHER_LOGIN:
                AuthResponse authResponse = (AuthResponse) result;
                // Unlike the code login, this path skips the profile-completion check and posts no
                // event. It stores the same user fields and goes straight to SDK login.
                if (authResponse.getCode() == 1) {
                    AuthResponse.UserInfoBean user = authResponse.getData().getUser_info();
                    String user_id = String.valueOf(user.getUser_id());
                    // The user id is stored under both ids, and the TRTC signature is stored as
                    // the signature that loginSDK uses next.
                    UserInfoUtil.setMiTencentId(user_id);
                    UserInfoUtil.setMiPlatformId(user_id);
                    UserInfoUtil.setAvatar(user.getAvatar());
                    UserInfoUtil.setName(user.getUser_nickname());
                    UserInfoUtil.setSignature(user.getTrtc_user_sig());
                    // An empty mobile leaves any stored phone number unchanged.
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        UserInfoUtil.setPhoneNumber(user.getMobile());
                    }
                    UserInfoUtil.setToken_InfoComplete(user.getToken(), user.getInfo_complete());
                    new LoginHelper(this).loginSDK(user_id, user.getTrtc_user_sig());
                } else {
                    // Hides the dialog shown before OTHER_LOGIN. On code 1 the dialog stays up
                    // until an SDK callback hides it.
                    LoadDialog.dismiss(this);
                    NToast.shortToast(mContext, authResponse.getMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:

                // Authorization needs the client app. Without it only a toast appears, and
                // loginType keeps its previous value.
                if (CheckInstalledUtil.isWeChatAppInstalled(NewLoginActivity.this)) {
                    // Set before authorization because onComplete copies it into the request's app
                    // id.
                    loginType = "weixin";
                    shareLoginUmeng(NewLoginActivity.this, SHARE_MEDIA.WEIXIN);
                } else {
                    NToast.shortToast(this, getString(R.string.login_wx_cliend));
                }

                break;

            case R.id.iv_qq:

                if (CheckInstalledUtil.isQQClientAvailable(NewLoginActivity.this)) {
                    loginType = "qq";
                    shareLoginUmeng(NewLoginActivity.this, SHARE_MEDIA.QQ);
                } else {
                    NToast.shortToast(this, getString(R.string.login_qq_cliend));
                }

                break;

            case R.id.tv_login:
                // This screen is not finished, so back from phone login returns here.
                startActivity(new Intent(NewLoginActivity.this, InputPhoneActivity.class));
                break;
        }
    }

    /**
     * 友盟第三方登录
     *
     * @param activity
     * @param share_media
     */
    public void shareLoginUmeng(Activity activity, SHARE_MEDIA share_media) {
        //获取用户登录授权信息
        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, new UMAuthListener() {
            //开始授权
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                NLog.e("TAGTAG", "onStart授权开始: ");

            }

            //完成授权时回调
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The values are read from Umeng's platform info map, and absent keys leave null
                // fields in the request.
                String uid = map.get("uid");
                String openid = map.get("openid");
                String unionid = map.get("unionid");
                String access_token = map.get("access_token");
                String refresh_token = map.get("refresh_token");
                String expires_in = map.get("expires_in");

                String name = map.get("name");
                String sex = map.get("gender");
                String iconurl = map.get("iconurl");


                // Each authorization replaces the previous request object.
                loginRequest = new OtherLoginRequest();
                loginRequest.setApp_id(loginType);
                loginRequest.setOpenid(openid);
                loginRequest.setUnionid(unionid);
                loginRequest.setAccess_token(access_token);
                loginRequest.setNickname(name);
                loginRequest.setAvatar(iconurl);
                // expires_in is sent exactly as received, as a string.
                loginRequest.setExpire_time(expires_in);
                // "男" maps to 1 and "女" maps to 2. Any other or missing gender leaves 0.
                int sex_int = 0;

                // A null gender becomes "" because switching on a null String throws
                // NullPointerException.
                switch (sex == null ? "" : sex) {
                    case "男":
                        sex_int = 1;
                        break;
                    case "女":
                        sex_int = 2;
                        break;
                }

                loginRequest.setSex(sex_int);

                // The loading dialog stays up until OTHER_LOGIN fails or an SDK login callback
                // dismisses it.
                LoadDialog.show(NewLoginActivity.this);


                request(OTHER_LOGIN);
            }

            //授权失败时回调
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Failure and cancel only show a long toast and a log line. No request is sent and
                // no dialog is open yet.
                Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
                NLog.e("TAGTAG", "onError: 授权失败");
            }

            //取消授权时回调
            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(activity, "授权取消", Toast.LENGTH_LONG).show();
                NLog.e("TAGTAG", "onError: 授权取消");
            }
        });
    }

    @Override
    public void onLoginSDKSuccess() {
        // Hides the dialog that was shown before OTHER_LOGIN.
        LoadDialog.dismiss(this);

        // Push setup and the install-registration report run only after SDK login succeeds.
        App.initPush();
        //上报注册
        ShareInstall.getInstance().reportRegister();

        NToast.shortToast(mContext, R.string.login_success);
        Intent intent = new Intent(mContext, HomeActivity.class);
        // HomeActivity receives "queryConverMsg_" under "DATA", the same value the code login
        // screen sends.
        intent.putExtra("DATA", "queryConverMsg_");
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginSDKFailed(int code, String msg) {
        LoadDialog.dismiss(this);
        // The dialog closes and only a generic retry toast appears, so the screen stays open for
        // another attempt.
        NToast.shortToast(mContext, "失败，请重试");
    }
    @Override
    public void finish() {
        super.finish();
        // Every finish plays bottom_silent for the screen that appears and no animation for this
        // one.
        overridePendingTransition(R.anim.bottom_silent, 0);
    }

}
