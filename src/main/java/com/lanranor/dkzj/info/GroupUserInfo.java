/*
 * Public-field holder whose BodyBean pairs a name and an intro with two lists, mavin and member,
 * each of its own type. MavinBean and MemberBean share most fields, but only MemberBean has
 * sys_msg and only MavinBean has groupName. Code that handles both lists therefore cannot treat
 * them as one type.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class GroupUserInfo {

    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String name;
        public String intro;

        public List<MavinBean> mavin;

        public List<MemberBean> member;
    }

    public static class MavinBean {
        public String images;
        public String groupName;
        public String name;
        public String uid;
        public int type;
        public int unreadMessages;
    }

    public static class MemberBean {
        public int unreadMessages;
        public String name;
        public String images;
        public int sys_msg;
        public String uid;
        public int type;
    }
}
