/*
 * Models the course-schedule reply: status, msg and version fields, with body entries that group
 * eight lists: comments, liveList, courseInfos, myClass, near, enList, artcles and yykx. Each list
 * has its own nested bean type, except that myClass and near share the post type ClassPostBean.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 课程安排的数据
 */

public class ClassCourseInfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public List<BodyBean> body;

    public static class BodyBean {
        public List<CommentBean> comments;
        public List<LiveListBean> liveList;
        public List<CourseInfosBean> courseInfos;
        public List<MyClassBean> myClass;
        public List<NearBean> near;
        public List<EnListBean> enList;
        public List<ArtclesBean> artcles;
        public List<YYKXBean> yykx;

        /**
         * Unlike most beans here, ids cid, aid and uid and the count zanNum are long values.
         */
        public static class CommentBean {
            public long cid;
            public long aid;
            public long uid;
            public String trueName;
            public String userImg;
            public String content;
            public long zanNum;
        }

        /**
         * Times are kept as strings in startTime, endTime and now; enter, ctype and liveStatus are
         * int codes not defined here.
         */
        public static class LiveListBean {
            public String clId;
            public String title;
            public String img;
            public String endTime;
            public String startTime;
            public String now;
            public String enterMsg;
            public int enter;
            public int ctype;
            public int liveStatus;
        }

        public static class CourseInfosBean {
            public String crsId;
            public String title;
            public String timeStr;
            public String img;
            public String learnNum;
        }

        /**
         * Has the same fields as NearBean, so entries from myClass and near have the same JSON
         * shape.
         */
        public static class MyClassBean {
            public String cid;
            public String cName;
            public String img;
            public String postNum;
            public String sNum;
            public List<ClassPostBean> classPost;
        }

        public static class NearBean {
            public String cid;
            public String cName;
            public String img;
            public String postNum;
            public String sNum;
            public List<ClassPostBean> classPost;
        }

        /**
         * Shared by MyClassBean and NearBean through their classPost lists.
         */
        public static class ClassPostBean {
            public String cpId;
            public String title;
        }

        public static class EnListBean {
            public String eid;
            public String ename;
            public String img;
        }

        /**
         * id is an int here, while the other beans in this body keep their ids as strings or
         * longs.
         */
        public static class ArtclesBean {
            public int id;
            public String title;
        }

        /**
         * Every field is a string, including path.
         */
        public static class YYKXBean {
            public String title;
            public String img;
            public String path;
            public String zy;
        }
    }
}
