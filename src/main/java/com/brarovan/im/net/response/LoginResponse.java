/*
 * Profile reply to user/getUserInfo, read by Gson into private fields named exactly like the JSON
 * keys; the getters only return them. A key the reply lacks leaves its int at 0 and its String
 * null.
 */
package com.brarovan.im.net.response;

public class LoginResponse extends BaseResponse<LoginResponse.DataBean> {
    public static class DataBean {
        /**
         * Parsed as ints; a non-numeric value here fails the whole reply with JsonSyntaxException,
         * which RequestAction wraps in HttpException.
         */
        private int sex, daren_status, is_vip, auth_status, age;
        /**
         * Kept as text exactly as sent, including measures such as height and weight; nothing here
         * parses them.
         */
        private String speech_introduction, province_name, city_name, district_name, tags,
                signature, income, startz, occupation, height, weight, education, emotional,
                living, interest, like_type, medal;

        /**
         * 0 when the reply has no sex key.
         */
        public int getSex() { return sex; }
        public int getDaren_status() { return daren_status; }
        public int getIs_vip() { return is_vip; }
        public String getSpeech_introduction() { return speech_introduction; }
        public int getAuth_status() { return auth_status; }
        public String getProvince_name() { return province_name; }
        public String getCity_name() { return city_name; }
        public String getDistrict_name() { return district_name; }
        public String getTags() { return tags; }
        public int getAge() { return age; }
        public String getSignature() { return signature; }
        public String getIncome() { return income; }
        public String getStartz() { return startz; }
        public String getOccupation() { return occupation; }
        public String getHeight() { return height; }
        public String getWeight() { return weight; }
        public String getEducation() { return education; }
        public String getEmotional() { return emotional; }
        public String getLiving() { return living; }
        public String getInterest() { return interest; }
        public String getLike_type() { return like_type; }
        public String getMedal() { return medal; }
    }
}
