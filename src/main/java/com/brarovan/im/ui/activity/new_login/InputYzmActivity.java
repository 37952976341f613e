/*
 * Lets the user enter the code sent to the number from the previous screen, signs in with it, and
 * routes to the next step. Filling every box triggers onComplete, which fires LOGIN, and the
 * resend button fires GET_CODER. Both are routed through doInBackground and onSuccess by request
 * code. A successful LOGIN leads to the set-password screen, the profile-completion screen, or a
 * getUserInfo request whose success starts the IM SDK login through LoginHelper. That SDK result
 * comes back through the ILoginView callbacks. The user_id and trtc_user_sig fields carry values
 * from the LOGIN reply over to that later SDK login.
 */
package com.brarovan.im.ui.activity.new_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.im.App;
import com.brarovan.im.Interface.ILoginView;
import com.brarovan.im.LoginHelper;
import com.brarovan.im.R;
import com.brarovan.im.net.network.http.HttpException;
import com.brarovan.im.net.response.AuthResponse;
import com.brarovan.im.net.response.LoginResponse;
import com.brarovan.im.net.response.SendCodeResponse;
import com.brarovan.im.net.utils.NToast;
import com.brarovan.im.server.widget.LoadDialog;
import com.brarovan.im.ui.activity.BaseActivity;
import com.brarovan.im.ui.activity.HomeActivity;
import com.brarovan.im.ui.activity.WanShanZhiLiaoActivity;
import com.brarovan.im.utils.MyCountDownTimer;
import com.brarovan.im.utils.UserInfoUtil;
import com.jyn.vcview.VerificationCodeView;
import com.sh.sdk.shareinstall.ShareInstall;

import org.simple.eventbus.EventBus;

/**
 * 登录界面：输入验证码。
 */
public class InputYzmActivity extends BaseActivity implements View.OnClickListener, VerificationCodeView.OnCodeFinishListener,
        ILoginView {
    /**
     * 手机验证码输入框。
     */
    private VerificationCodeView tv_code;

    private TextView tv_phone;
    private Button btn_send;

    /**
     * 请求CODE。
     */
    private final static int GET_CODER = 177;

    /**
     * These request codes must differ from each other and from GET_CODER so that every switch
     * sends a reply to the right branch.
     */
    private final static int LOGIN = 175;
    private final static int getUserInfo = 171;

    /**
     * 上次输入的手机验证码
     */
    private String codeString;

    private static String loginType = "";
    /**
     * Filled from the LOGIN reply and read again when the getUserInfo reply arrives, so they must
     * outlive the first callback.
     */
    private String user_id, trtc_user_sig;
    private int info_complete;

    /**
     * 初始化view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_yzm);
        setHeadLayout();
        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_code = findViewById(R.id.tv_code);
        tv_phone = findViewById(R.id.tv_phone);
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        // The previous screen has just sent a code, so the resend button starts its 60-second lock
        // at once, ticking every 1000 ms.
        new MyCountDownTimer(60000, 1000, btn_send).start();

        // The number comes from the "phone" extra set by InputPhoneActivity.
        tv_phone.setText("已发送到"+getIntent().getStringExtra("phone"));

        tv_code.setOnCodeFinishListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_send:
                //重新获取验证码
                request(GET_CODER, true);

                break;
         
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {

            case GET_CODER:
                // Appending "" turns a missing extra into the string "null" rather than passing
                // null on.
                return requestAction.sendCode("86", getIntent().getStringExtra("phone") + "");
            case LOGIN:
                // codeString is set by onComplete just before this request is made.
                return requestAction.login("86", getIntent().getStringExtra("phone"), codeString + "");
            case getUserInfo:
                return requestAction.getUserInfo();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case LOGIN:
                    AuthResponse authResponse = (AuthResponse) result;
                    // Code 1 is success and code 0 is a rejection shown as a toast. Any other code
                    // falls through with no message.
                    if (authResponse.getCode() == 1) {

                        LoadDialog.dismiss(this);

                        // A nested data code of 3 sends the user to set a password, with the phone
                        // and the typed code. This screen is not finished, so back returns here.
                        if (3 == authResponse.getData().getCode()) {
                            Intent intent = new Intent(InputYzmActivity.this, SeetingPassWordActivity.class);
                            intent.putExtra("phone", getIntent().getStringExtra("phone"));
                            intent.putExtra("code", codeString + "");
                            startActivity(intent);
                        } else {
                            String nick = authResponse.getData().getUser_info().getUser_nickname();
                            String imgUri = authResponse.getData().getUser_info().getAvatar();
                            user_id = String.valueOf(authResponse.getData().getUser_info().getUser_id());
                            trtc_user_sig = authResponse.getData().getUser_info().getTrtc_user_sig();
                            String phone = authResponse.getData().getUser_info().getMobile();
                            String token = authResponse.getData().getUser_info().getToken();
                            info_complete = authResponse.getData().getUser_info().getInfo_complete();

                            // The same user id is stored under both ids. The TRTC signature is
                            // stored as the signature, and loginSDK needs it later.
                            UserInfoUtil.setMiTencentId(user_id);
                            UserInfoUtil.setMiPlatformId(user_id);
                            UserInfoUtil.setAvatar(imgUri);
                            UserInfoUtil.setName(nick);
                            UserInfoUtil.setSignature(trtc_user_sig);
                            // An empty mobile in the reply leaves any stored number unchanged.
                            if (!TextUtils.isEmpty(phone)){
                                UserInfoUtil.setPhoneNumber(phone);
                            }

                            UserInfoUtil.setToken_InfoComplete(token, info_complete);

                            // Posts the string "initRequest" under the tag "EVENT_INITREQUEST" to
                            // EventBus subscribers.
                            EventBus.getDefault().post("initRequest", "EVENT_INITREQUEST");

                            // A nonzero info_complete fetches the full profile before SDK login.
                            // Zero sends the user to complete the profile, and no SDK login
                            // happens on that path.
                            if (info_complete != 0) {
                                request(getUserInfo);
                            } else {
                                LoadDialog.dismiss(this);
                                Intent intent1 = new Intent(this, WanShanZhiLiaoActivity.class);
                                startActivity(intent1);
                                finish();
                            }
                        }

                    } else if (authResponse.getCode() == 0) {
                        NToast.shortToast(mContext, authResponse.getMsg());
                        LoadDialog.dismiss(this);
                    }
                    break;
                case GET_CODER:
                    SendCodeResponse sendCodeResponse = (SendCodeResponse) result;
                    if (sendCodeResponse.getCode() == 1) {
                        NToast.shortToast(mContext, getString(R.string.code_success));
                        // Each successful resend starts a fresh 60-second lock on the button.
                        new MyCountDownTimer(60000, 1000, btn_send).start();
                    } else {
                        NToast.shortToast(mContext, sendCodeResponse.getMsg());
                    }
                    break;
                case getUserInfo:
                    LoginResponse loginResponse = (LoginResponse) result;
                    if (loginResponse.getCode() == 1) {
                        // Location is joined as "province,city,district", for example "A,B,C". A
                        // missing part shows as "null" between the commas.
                        UserInfoUtil.setUserInfo(loginResponse.getData().getSex(),
                                loginResponse.getData().getDaren_status(), loginResponse.getData().getIs_vip(),
                                loginResponse.getData().getSpeech_introduction(), loginResponse.getData().getAuth_status(),
                                loginResponse.getData().getProvince_name() + "," + loginResponse.getData().getCity_name() + "," + loginResponse.getData().getDistrict_name(),
                                loginResponse.getData().getTags(), loginResponse.getData().getAge(),
                                loginResponse.getData().getSignature(), loginResponse.getData().getIncome(),
                                loginResponse.getData().getStartz(), loginResponse.getData().getOccupation(),
                                loginResponse.getData().getHeight(), loginResponse.getData().getWeight(),
                                loginResponse.getData().getEducation(), loginResponse.getData().getEmotional(),
                                loginResponse.getData().getLiving(), loginResponse.getData().getInterest(),
                                loginResponse.getData().getLike_type(), loginResponse.getData().getMedal());
                        // The outcome arrives at onLoginSDKSuccess or onLoginSDKFailed. If
                        // getUserInfo returns a code other than 1, no SDK login starts.
                        new LoginHelper(this).loginSDK(user_id, trtc_user_sig);
                    }
                    break;

            }
        }
    }

    @Override
    public void onComplete(View view, String code) {
        // Fires once every code box is filled. The code is kept for the LOGIN request and the
        // set-password screen.
        codeString=code;
        LoadDialog.show(this);
        request(LOGIN, true);
    }

    @Override
    public void onTextChange(View view, String string) {

    }

    @Override
    public void onLoginSDKSuccess() {
        LoadDialog.dismiss(this);

        // Push setup and the install-registration report run only after the SDK login succeeds.
        App.initPush();
        //上报注册
        ShareInstall.getInstance().reportRegister();

        NToast.shortToast(mContext, R.string.login_success);
        Intent intent = new Intent(mContext, HomeActivity.class);
        // HomeActivity receives "queryConverMsg_" under the "DATA" key.
        intent.putExtra("DATA", "queryConverMsg_");
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginSDKFailed(int code, String msg) {
        LoadDialog.dismiss(this);
        NToast.shortToast(mContext, "失败，请重试");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish on this screen, including the back branch and the success paths, plays
        // bottom_silent for the screen that appears and no animation for this one.
        overridePendingTransition(R.anim.bottom_silent, 0);
    }
}
