/*
 * Holds status, msg and a list of InofBody records of profile and price fields, with no behavior.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class UserInfo {

    public String status;
    public String msg;

    public List<InofBody> body;

    /**
     * Not static, so an InofBody can only be created through an existing UserInfo instance.
     */
    public class InofBody {

        public long uid;
        public String priceType;
        public long sex;
        public String role;
        public String trueName;
        public String idcard;
        public String remark;
        public String userImg;
        public String email;
        public String birthday;
        public String title;
        public String from;
        public long fd_max_price;
        public long fd_min_price;
        public String userName;
        public long fd_price;
    }

}
