/*
 * Response with status, msg and a list of InofBody profiles holding name, sex, image, id card,
 * role, birthday, email and price values.
 */
package com.lanranor.dkzj.info.login;

import java.util.List;

public class UserInfo {

    public String status;
    public String msg;
    //登陆信息;
    public List<InofBody> body;

    public class InofBody {
        public String trueName;
        public String userName;
        public long sex;
        public String userImg;
        public String priceType;
        public  String title;
        public String idcard;
        public String from;
        public long uid;
        public String remark;
        public String role;
        public String birthday;
        /**
         * The fd_ price fields are longs, so they carry whole numbers only.
         */
        public long fd_price;
        public long fd_max_price;
        public long fd_min_price;
        public String email;
    }

}
