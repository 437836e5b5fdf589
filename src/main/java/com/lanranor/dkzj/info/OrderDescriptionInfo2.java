/*
 * Holds an order detail response: each body entry carries an order id, number, status text and
 * code, prices, one address and a list of packages, and each package lists its goods with count,
 * name, image, spec text and price.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class OrderDescriptionInfo2 {

    public String status;
    public String msg;
    public ArrayList<Body> body;

    /**
     * PackageList, Body, Address and GoodsList are inner, not static, classes, so building one
     * outside needs an enclosing OrderDescriptionInfo2 instance.
     */
    public class PackageList {

        public long shipStatus;
        public String goods_from;
        public String shipCode;
        public ArrayList<GoodsList> goodsList;
    }

    public class Body {

        public long opid;
        public double totalprice;
        public String addTime;
        public String order_status;
        public String order_status_info;
        public double goods_price;
        public long credit_fee;
        public double credit_price;
        public String order_no;
        public Address address;
        public long order_status_no;
        public double coupon_price;
        public double yun_price;
        public double tax_price;
        public ArrayList<PackageList> packageList;
    }

    public class Address {

        public String zip;
        public String address;
        public String mobile;
        public String idCard;
        public String name;
    }

    public class GoodsList {

        public long goodId;
        public long count;
        public String goodName;
        public String good_img;
        public String spec_info;
        public double goods_price;
    }
}
