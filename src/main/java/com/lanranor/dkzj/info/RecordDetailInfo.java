/*
 * Holds a record's detail as public fields: each BodyBean has content, a title and a goodsList of
 * GoodsListBean entries with names, counts and prices.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class RecordDetailInfo {
    /**
     * status : 1
     * IOS_VERSION : 1.0
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class GoodsListBean {
        /**
         * goodImg : /upMedia/2016-09-11/1473562613zFRK.jpg
         * goods_name : 衣服
         * goods_inventory : 1
         * goods_salenum : 2
         * gid : 2
         * buy_type : 0
         * goods_price : 1.0
         * current_price : 1.0
         */

        public String goodImg;
        public String goods_name;
        public int goods_inventory;
        public int goods_salenum;
        public int gid;
        /**
         * buy_type is text, such as "0", while the inventory and sale counts are ints.
         */
        public String buy_type;
        /**
         * Both prices are doubles, such as 1.0 in the sample, so equality checks between them are
         * subject to floating-point rounding.
         */
        public double goods_price;
        public double current_price;

    }

    public static class BodyBean {
        /**
         * title : 《牛头书》
         */

        public String content;
        public List<GoodsListBean> goodsList;
        public String title;

    }
}
