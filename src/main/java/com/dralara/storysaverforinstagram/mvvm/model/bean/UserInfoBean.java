/*
 * Maps the profile response under user; the HD avatar comes either as the hd_profile_pic_versions
 * list or as the single hd_profile_pic_url_info.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A profile (api/v1/users/{id}/info/), with its HD avatar versions. */
public class UserInfoBean {
    public Info user;

    public static class Info {
        public long pk;
        public String username;
        public String full_name;
        public String profile_pic_url;
        public List<PicUrl> hd_profile_pic_versions;
        public PicUrl hd_profile_pic_url_info;
    }

    public static class PicUrl {
        public String url;
    }
}
