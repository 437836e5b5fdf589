/*
 * Holds a response for confirming an order: each body entry carries prices, fees, tax, coupon
 * data, one address, the cart goods and image URLs. Each cart good has a spec holder with three
 * lists and a list of delivery entries. The outer class and every nested type implement
 * Serializable, so a whole response can go through Java serialization.
 */
package com.lanranor.dkzj.info;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmationInfo implements Serializable {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<Body> body;

    /**
     * Body is inner, not static, so each Body keeps a hidden reference to its enclosing
     * OrderConfirmationInfo, and serializing a Body on its own also writes that outer object.
     */
    public class Body implements Serializable {

        public long couponSize;
        public Address address;
        public double goods_price;
        public double credit_price;
        public long credit_fee;
        public double totalPrice;
        public double coupon_amount;
        public String coupon_name;
        public double yf;
        public double tax;
        public String couponId;
        public double package_weight;
        public String secret;
        public String creditStatus;
        public List<GoodsCart> goodsCart;
        public List<String> imgList;
    }

    public class Address implements Serializable {

        public String IDCard;
        public String aid;
        public String name;
        public String mobile;
        public String zip;
        public String area_info;
        public String areaName;
        public long state;
    }

    public class GoodsCart implements Serializable {

        public String goodsName;
        public long count;
        public String buyType;
        public double price;
        public String goodsImg;
        public GoodsSpecssMapVal goodsSpecssMapVal;
        public String speInfo;
        /**
         * 发货的集合
         */
        public List<DeliveryGoods> goodsSet;


    }

    /**
     * 配送方式
     */
    public class DeliveryGoods implements Serializable {
        /**
         *aliverydName 配送的商品名字
         * img 图片
         */
        public String aliverydName;
        public String img;

    }

    public class GoodsSpecssMapVal implements Serializable {
        /**
         * The three spec lists differ only in element type; ColorSpec, ShoeSizeSpec and SizeSpec
         * each hold the same long id and string value pair.
         */
        public List<ColorSpec> 颜色;
        public List<ShoeSizeSpec> 鞋码;
        public List<SizeSpec> 尺码;
    }

    public class ColorSpec implements Serializable {

        public long goodsSpecsId;
        public String goodsSpecsValue;
    }

    public class SizeSpec implements Serializable {

        public long goodsSpecsId;
        public String goodsSpecsValue;
    }

    public class ShoeSizeSpec implements Serializable {

        public long goodsSpecsId;
        public String goodsSpecsValue;
    }

}
