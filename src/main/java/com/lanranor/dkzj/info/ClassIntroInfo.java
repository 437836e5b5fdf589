/*
 * Models a class-introduction reply. Each body entry holds the class's name, type, student count,
 * id, its images and advantages as string lists, and a list of teachers.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 班级简介实体类
 */

public class ClassIntroInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;

    public List<BodyBean> body;

    public static class BodyBean {
        public boolean flag;
        public String addTime;
        public String name;
        public int studentNum;
        public String type;
        public int cid;
        public List<String> images;
        public List<String> advantage;

        /**
         * A separate type string kept alongside type.
         */
        public String ttype;
        public List<TeachersBean> teachers;
    }

    /**
     * Entries of BodyBean.teachers; images is a single string here, not a list.
     */
    public static class TeachersBean {
        public int tid;
        public String name;
        public String type;
        public String images;
        public String intro;
    }
}
