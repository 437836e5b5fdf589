/*
 * Paged list of trial applications: body pages hold page counters and an obj list of ObjBean
 * entries with goods name and photo, trial price, status, num and tlId, the same fields as the
 * detail body minus context and bz.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 试用申请列表
 */
public class TryoutPlanInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public int pageSize;
        public int rows;
        public int currentPage;
        public int totalPage;
        public List<ObjBean> obj;
    }

    public static class ObjBean {
        public String goodsName;
        public double try_price;
        public int status;
        public String goods_main_photo;
        public int num;
        public int tlId;
    }
}
