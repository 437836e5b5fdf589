/*
 * Trial list response: each BodyBean gives a trial's tid, title and texts, goods name and images,
 * an int store price, a double try_price, join count and stock kc.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 试用
 */
public class TryoutListInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public int tid;
        public String title;
        public String context;
        public String goods_name;
        public String list_img;
        public int store_price;
        public double try_price;
        public String goods_main_img;
        public int joinNum;
        public int kc;
        public String zy;
    }
}
