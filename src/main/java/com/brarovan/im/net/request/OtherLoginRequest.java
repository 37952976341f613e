/*
 * Fields of a third-party login posted to user/otherLogin; post sends each non-null field under
 * its own name, so field names are the form names, and sex, an int, is always sent, 0 unless set.
 */
package com.brarovan.im.net.request;

public class OtherLoginRequest {
    private String app_id, openid, unionid, access_token, nickname, avatar, expire_time;
    private int sex;

    public void setApp_id(String app_id) { this.app_id = app_id; }
    public void setOpenid(String openid) { this.openid = openid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setExpire_time(String expire_time) { this.expire_time = expire_time; }
    public void setSex(int sex) { this.sex = sex; }
}
