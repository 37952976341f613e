/*
 * Launch-screen reply: data holds a list whose entries each carry one image address in img, filled
 * by Gson by name.
 */
package com.brarovan.im.net.response;

import java.util.List;

public class AdLaunchScreenResponse extends BaseResponse<AdLaunchScreenResponse.DataBean> {
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String img;

            public String getImg() { return img; }
        }
    }
}
