/*
 * Data holder whose body entries pair a user id, name and image with two counts, memberNum and
 * dataNum.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class MavinHomeInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int memberNum;
        public int dataNum;
        public String uid;
        public String name;
        public String userImg;
    }
}
