/*
 * Reply to user/login and user/otherLogin: data holds its own code beside the envelope's and, when
 * given, user_info with the account id, profile fields, session token and trtc_user_sig. Gson
 * matches fields to JSON keys by name; absent keys leave null or 0.
 */
package com.brarovan.im.net.response;

public class AuthResponse extends BaseResponse<AuthResponse.DataBean> {
    public static class DataBean {
        private int code;
        private UserInfoBean user_info;

        public int getCode() { return code; }
        public UserInfoBean getUser_info() { return user_info; }
    }

    public static class UserInfoBean {
        private long user_id;
        private String user_nickname, avatar, mobile, token, trtc_user_sig;
        private int info_complete;

        public long getUser_id() { return user_id; }
        public String getUser_nickname() { return user_nickname; }
        public String getAvatar() { return avatar; }
        public String getMobile() { return mobile; }
        public String getToken() { return token; }
        public String getTrtc_user_sig() { return trtc_user_sig; }
        public int getInfo_complete() { return info_complete; }
    }
}
