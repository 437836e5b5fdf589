/*
 * Holds status, msg and version strings plus a body list of pages; each BodyBean page has size,
 * row and page counters and a data list of DataBean sign-up entries, each linking a UserBean and a
 * PostingBean.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XianZuSignupInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int pageSize;
        public int allRow;
        public int currentPage;
        public int totalPage;
        public List<DataBean> data;
    }

    /**
     * Declared at the top level rather than inside BodyBean, as are UserBean and PostingBean.
     */
    public static class DataBean {

        public String aid;
        public int sex;
        public UserBean user;
        public PostingBean posting;
        public String userName;
        public String phone;
        public String addTime;
    }

    public static class UserBean {

        public long uid;
        public String trueName;
    }

    public static class PostingBean {

        public String pid;
        public String content;
        public String title;
    }
}
