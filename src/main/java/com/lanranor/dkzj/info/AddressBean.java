/*
 * Holds the parsed reply for a user's delivery addresses: status and msg, plus body entries that
 * each hold a list of address records with area and user details.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

/**
 * 多收货地址的bean
 */

public class AddressBean {

    public ArrayList<Body> body;
    public String msg;
    public String status;


    /**
     * Body, AddressList, Area and User are inner rather than static classes, so each instance
     * belongs to an enclosing AddressBean.
     */
    public class Body {
        public ArrayList<AddressList> addressList;
    }

    public class AddressList {
        public String addTime; //时间
        public String addressId; //地址ID
        public String addressInfo; //详细地址
        public Area area; //区域
        public String IDCard; //身份证
        public String mobile; //手机号
        public String trueName; //收货人
        public String userZip; //用户邮编
        /**
         * Numeric, unlike the outer status string.
         */
        public long status;
        public User user; //用户对象
        public String IDImg; //身份证照片ID
    }

    public class Area{
        public String areaId; //区域ID
        public String areaName; //区域名称
    }

    public class User{
        public long userId; //用户ID
        public String userName;
        public String idCart_img_id;
        public String idCart_img;
    }


}
