/*
 * Collects a phone number and asks the server to text a verification code to it, then passes the
 * number on to the code-entry screen. A click on the get-code button stores the trimmed number in
 * phoneString. The request code GET_CODER then routes the call through doInBackground and
 * onSuccess, and both read that same field. The password link opens password login instead. A
 * code-1 reply opens InputYzmActivity with the number and closes this screen.
 */
package com.brarovan.im.ui.activity.new_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovan.im.R;
import com.brarovan.im.net.network.http.HttpException;
import com.brarovan.im.net.response.SendCodeResponse;
import com.brarovan.im.net.utils.NToast;
import com.brarovan.im.server.utils.CommonUtils;
import com.brarovan.im.server.widget.ClearWriteEditText;
import com.brarovan.im.server.widget.LoadDialog;
import com.brarovan.im.ui.activity.BaseActivity;

import java.util.Calendar;

/**
 * 登录界面：输入手机号获取验证码。
 */
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 手机号输入框。
     */
    private ClearWriteEditText et_phone;
    private Button tv_get;
    private TextView tv_password;

    /**
     * 请求CODE。
     */
    private final static int GET_CODER = 177;
    /**
     * 上次输入的手机号
     */
    private String phoneString;
    /**
     * 标题栏
     */
    private RelativeLayout relativeLayout;
    Calendar selectedDate = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();

    /**
     * 初始化view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        et_phone = findViewById(R.id.tv_phone);
        tv_get = findViewById(R.id.tv_get);
        tv_password = findViewById(R.id.tv_password);

        relativeLayout=findViewById(R.id.layout_head);
        relativeLayout.setVisibility(View.GONE);

        tv_get.setOnClickListener(this);
        tv_password.setOnClickListener(this);

        selectedDate.set(1997, 0, 1);
        startDate.set(1913, 1, 1);
        endDate.set(2020, 11, 31);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get:
                // The value goes into a field because doInBackground sends it and onSuccess
                // forwards it. Only emptiness is checked: "  " trims to empty and fails, while any
                // other non-empty text is sent as typed.
                phoneString = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneString)) {
                    NToast.shortToast(mContext, R.string.phone_number_is_null);
                    et_phone.setShakeAnimation();
                    return;
                }
                //获取验证码
                request(GET_CODER, true);

                break;
            case R.id.tv_password:
                startActivity(new Intent(InputPhoneActivity.this, PassWordLoginActivity.class));
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {

            case GET_CODER:
               // Sends the number stored by onClick with the fixed prefix "86". Any other request
               // code falls through to null.
               return requestAction.sendCode("86", phoneString);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored and nothing changes on screen.
        if (result != null) {
            switch (requestCode) {
                case GET_CODER:
                    SendCodeResponse sendCodeResponse = (SendCodeResponse) result;
                    // Only code 1 counts as sent. The number travels as the "phone" extra that
                    // InputYzmActivity reads, and finish removes this screen so back does not
                    // return to it.
                    if (sendCodeResponse.getCode() == 1) {
                        NToast.shortToast(mContext, getString(R.string.code_success));
                        Intent intent=new Intent(this,InputYzmActivity.class);
                        intent.putExtra("phone",phoneString);
                        startActivity(intent);
                        finish();
                    } else {
                        NToast.shortToast(mContext, sendCodeResponse.getMsg());
                    }
                    break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure hides the loading dialog. A toast appears only when there is no network,
        // so a failed request on a working connection shows no message.
        LoadDialog.dismiss(this);
        if (!CommonUtils.isNetworkConnected(mContext)) {
            NToast.shortToast(mContext, getString(R.string.network_not_available));
        }
    }
}
