/*
 * Trial detail response: each BodyBean identifies a trial by tid and its goods by gid, with names,
 * images, int store and trial prices, join count, share URL, status and stock kc.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class TryoutInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    //tid 试用编号 用作详情和试用报名；-----status 状态为0为可以报名
    public static class BodyBean {
        public int tid;
        public int gid;
        public String context;
        public String goods_name;
        public String list_img;
        public int store_price;
        public int try_price;
        public String goods_main_img;
        public int joinNum;
        public String shareUrl;
        public int status;
        public int kc;//库存
    }
}
