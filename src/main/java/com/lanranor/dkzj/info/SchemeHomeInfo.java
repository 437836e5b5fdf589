/*
 * Groups several kinds of content under each BodyBean: a single todayReport, lists of YysdBean,
 * FanganBean, TaskBean, DarenBean and EnlishBean, and one FamilyBean. All classes are plain public
 * fields with no logic, so unset references stay null and numbers stay 0. TaskBean takes all of
 * its content from BaseTask.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SchemeHomeInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        /**
         * A single object, unlike the list fields beside it.
         */
        public JrbbBean todayReport;

        public List<YysdBean> yysd;
        public List<FanganBean> fangan;
        public List<TaskBean> task;
        public List<DarenBean> daren;
        public List<EnlishBean> enlish;

        public FamilyBean family;
    }

    public static class JrbbBean {

        public String img;
        public String title;
        public String time;
        public String zy;
        public long second;

        public String videoUrl;

        /**
         * id is a long here, while DarenBean, EnlishBean and YysdBean use int ids.
         */
        public long id;
        public String shareUrl; // 分享连接
    }

    public static class FanganBean {

        public String author_img;
        public String author_name;
        public String author_title;
        public String img;
        public String metaName;
        public String title;
        public String sid;

        public int readNum;
    }

    /**
     * Declares nothing itself; every field and method comes from BaseTask, so changes there change
     * this type.
     */
    public static class TaskBean extends BaseTask {
    }

    public static class DarenBean {

        public int id;
        public String img;
        public String metaName;
        public String title;
        public String zy;
        /**
         * Each entry is a plain string; the list is null until assigned.
         */
        public List<String> imgList;
        public String vName;

        public String userImg;

        public int commentNum;
        public int zanNum;
        public int readNum;

    }

    public static class EnlishBean {

        public String adminName;
        public String desc;
        public String endTime;
        public String honor;
        public String img;
        public String nowTime;
        public long teamType;
        public String userImg;
        public int id;
    }

    public static class FamilyBean {

        public String tid;
    }

    public static class YysdBean {

        public int id;
        public String zy;
        public int zanNum;
        public int readNum;
        public String author_name;
        public String img;
        public String title;
    }

    public static class ReplyBean {

        public String img;
        public String context;
        public String time;
        /**
         * Each TaskOptionBean in this list is just a url and val string pair.
         */
        public List<TaskOptionBean> taskOption;

    }

    public static class TaskOptionBean {

        public String url;
        public String val;

    }
}
