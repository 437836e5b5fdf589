/*
 * Data holder whose body lists user entries, each with a name, message text, time and image
 * reference.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class HomeUserListInfo extends BaseInfo {
    public List<BodyBean> body;

    public static class BodyBean {
        public String trueName;
        public String msg;
        public String time;
        public String userImg;
    }
}
