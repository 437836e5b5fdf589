/*
 * Paged response for orders: body entries give row and page counts plus ObjsBean orders, each with
 * a price, a status, a ship code and a list of packages holding image strings.
 */
package com.lanranor.dkzj.info.order;

import java.util.List;

/**
 * 订单--待付款
 */
public class WaitPayInfo {

    public String status;
    public String msg;

    public List<BodyBean> body;

    public static class BodyBean {
        public int rows;
        public int currentPage;
        public int totalPage;
        public int pageSize;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public String yun_order_no;
        public int order_status;
        /**
         * total_price is a double, so amounts are stored as binary floating point.
         */
        public double total_price;
        public int opId;
        public String shipCode;

        public List<PackagesBean> packages;
    }

    public static class PackagesBean {
        public List<String> goodsImg;
        public String goods_from;
        public String gpId;
        public int packageStatus;
        /**
         * Each package carries its own shipCode alongside the one on its order.
         */
        public String shipCode;
    }
}
