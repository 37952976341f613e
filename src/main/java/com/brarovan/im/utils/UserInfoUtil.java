/*
 * Holds the signed-in user's data in the private SharedPreferences file user_info, reached through
 * App's static context, so App.onCreate must have run first. Each setter writes with apply, which
 * updates the in-memory values at once and saves to disk in the background; getters read the same
 * file and give null for keys never written.
 */
package com.brarovan.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarovan.im.App;

public class UserInfoUtil {
    private static SharedPreferences preferences() {
        // Looked up on every call; Android hands back the same instance for the same file name.
        return App.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getFromUid() { return preferences().getString("from_uid", null); }
    public static void setFromUid(String fromUid) { put("from_uid", fromUid); }
    /**
     * App.initPush registers this id for push.
     */
    public static String getMiTencentId() { return preferences().getString("mi_tencent_id", null); }
    public static void setMiTencentId(String id) { put("mi_tencent_id", id); }
    public static void setMiPlatformId(String id) { put("mi_platform_id", id); }
    public static void setAvatar(String avatar) { put("avatar", avatar); }
    public static void setName(String name) { put("name", name); }
    public static void setSignature(String signature) { put("signature", signature); }
    public static void setPhoneNumber(String phoneNumber) { put("phone_number", phoneNumber); }
    /**
     * RequestAction.getUserInfo posts this token; null until a login stores one.
     */
    public static String getToken() { return preferences().getString("token", null); }

    public static void setToken_InfoComplete(String token, int infoComplete) {
        // One edit, so token and info_complete are applied together.
        preferences().edit().putString("token", token).putInt("info_complete", infoComplete).apply();
    }

    /**
     * sex, daren_status, is_vip, auth_status, age and info_complete are stored as ints, the rest
     * as strings; reading a key with the other type's getter throws ClassCastException. The
     * signature here goes under personal_signature, a key apart from the one setSignature writes.
     */
    public static void setUserInfo(int sex, int darenStatus, int isVip, String speechIntroduction,
            int authStatus, String location, String tags, int age, String signature, String income,
            String startz, String occupation, String height, String weight, String education,
            String emotional, String living, String interest, String likeType, String medal) {
        // A single apply writes all twenty values at once.
        preferences().edit().putInt("sex", sex).putInt("daren_status", darenStatus)
                .putInt("is_vip", isVip).putString("speech_introduction", speechIntroduction)
                .putInt("auth_status", authStatus).putString("location", location)
                .putString("tags", tags).putInt("age", age).putString("personal_signature", signature)
                .putString("income", income).putString("startz", startz)
                .putString("occupation", occupation).putString("height", height)
                .putString("weight", weight).putString("education", education)
                .putString("emotional", emotional).putString("living", living)
                .putString("interest", interest).putString("like_type", likeType)
                .putString("medal", medal).apply();
    }
}
