/*
 * Detail of one trial application: each BodyBean has the goods name and photo, a double trial
 * price, an int status, context, num, tlId and a bz string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 试用计划详情
 */
public class TryoutPlanDetailInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public String goodsName;
        public double try_price;
        public int status;
        public String context;
        public String goods_main_photo;
        public int num;
        public int tlId;
        public String bz;
    }
}
