/*
 * Paged course list: body holds BodyBean pages with page size, row count, current and total page,
 * each listing ObjsBean courses with a title, courId, payment status, price and context.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SubscribeList {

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
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public String title;
        public int courId;
        public int payStatus;//是否购买付款 1 为已经购买付款
        public String price;
        public String context;
    }
}
