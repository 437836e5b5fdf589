/*
 * Paged list holder: body holds BodyBean entries that pair paging counters (current page, page
 * size, total pages, total rows) with a data list of DataBean member rows.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ContactListXiaozuListInfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;

        public List<DataBean> data;
    }

    /**
     * One member row. All fields are Strings, so progress is held as text rather than a number.
     */
    public static class DataBean {
        public String name;
        public String mid;
        public String progress;
        public String uid;
        public String userImg;
        public String bz;
    }
}
