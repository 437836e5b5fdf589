/*
 * Paged data holder whose objs entries each carry uid and mid as ints, a date, names, an image and
 * aid.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class SignListInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public int uid;
        public int mid;
        public String date;
        public String trueName;
        public String img;
        public String teamName;
        /**
         * aid is a String here, while SignMessageInfo declares its aid as an int.
         */
        public String aid;
    }
}
