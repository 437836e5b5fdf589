/*
 * Plain data holders: a top-level record whose body list wraps a single list field of entries.
 * Each entry carries identity, name, images and a message as strings, and isAgree, status and type
 * as ints.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class FindAllRelationLogInfo {

    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public List<ListBean> list;
    }

    public static class ListBean {

        public String identity;
        public String images;
        public int isAgree;
        public String msg;
        public String name;
        public int status;
        public int type;
        public String uid;
    }
}
