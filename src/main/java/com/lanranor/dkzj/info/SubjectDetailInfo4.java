/*
 * Holds a topic detail response: a status and message with app version strings, then a list of
 * Body entries for articles, each with read, reply, like and favourite counts, author fields,
 * share links and its own Goods list. Holds only public fields, with no methods.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 专题详情
 */
public class SubjectDetailInfo4 {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<Body> body;
        /**
         * Non-static inner class, so creating one needs an enclosing SubjectDetailInfo4 instance;
         * its goods list uses the Goods type declared beside it.
         */
        public class Body {
            public long artcleId;
            public String title;
            public String zy;
            public String context;
            public String img;
            public String img1;
            public String thumUrl;
            public long hfNum;
            public long readNum;
            public String mName;
            public String video;
            public String videoUrl;
            public long userId;
            public String meteDatas;
            public String remark;
            public String publishTime;
            public long zanNum;
            public long scNum;
            public String user_img;
            public String userName;
            public long zanStatus;
            public String shareUrl;
            public String shareImg;
            public long shareCount;
            public List<Goods> goods;
    }

    /**
     * Also a non-static inner class; goodsWeight is a double while the prices stay strings.
     */
    public class Goods {
        public String goodsCurrentPrice;
        public String goodsMainPhoto;
        public String goodsId;
        public String goods_price;
        public String goodsName;
        public String g_status;
        public long goodsSalenum;
        public double goodsWeight;
        public long kc;
        public String zy;
        public String buyType;
    }
}
