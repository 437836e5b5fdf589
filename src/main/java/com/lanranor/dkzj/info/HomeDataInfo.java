/*
 * Public-field holder whose BodyBean bundles seven separate lists: liveList, goodsList, yysdList,
 * fenDaList, ztfaList, artcles and task. Each list has its own element type declared in this
 * class. None of the types has methods, and any list can be null independently of the others when
 * nothing assigns it. TaskBean inherits its fields from BaseTask and adds only reply.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class HomeDataInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public List<LiveListBean> liveList;

        public List<GoodsListBean> goodsList;

        public List<YysdBean> yysdList;

        public List<FendaBean> fenDaList;

        public List<FanganBen> ztfaList;

        public List<ArtclesBean> artcles;

        public List<TaskBean> task;
    }

    /**
     * startTime, endTime and now are kept as strings; nothing here parses or compares them.
     */
    public static class LiveListBean {
        public int clId;
        public String endTime;
        public String img;
        public String title;
        public int ctype;
        public int liveStatus;
        public int enter;
        public String startTime;
        public String now;
    }

    public static class GoodsListBean {
        public String goodName;
        public String current_price;
        public String img;
        public int gid;
    }

    public static class YysdBean {
        /**
         * This id, like uid and eid elsewhere in this file, is a long, while the other ids here
         * are int, so values must be assigned with matching types.
         */
        public long id;
        public String title;
        public String zy;
    }

    public static class FendaBean {
        public String question;
        public String videoUrl;
        public String duration;
        public int fdId;
        public int status;
        public int zan;
        public String price;
        public String time;
        public int listen;
        /**
         * Nested author object. It is null whenever nothing assigns it, so reading its fields
         * needs a null check first.
         */
        public AUserBean a_user;
    }

    public static class AUserBean {
        public long uid;
        public String trueName;
        public String user_img;
        public String remark;
        public String title;
    }

    public static class FanganBen {
        public String title;
        public int isPass;
        public String msg;
        public long eid;
        public int isAnswer;
        public String zy;
        public String img;
        public long id;
    }

    public static class ArtclesBean {
        public int id;
        public String title;
        public String img;
        public int readnum;
        public int zanNum;
    }

    public static class TaskBean extends BaseTask {
        /**
         * The element type is BaseTask.ReplyBean, the nested type of the base class. It is a
         * different type from the ReplyBean declared in this file, even though their fields look
         * alike.
         */
        public List<BaseTask.ReplyBean> reply;
    }

    public static class ReplyBean {
        public String img;
        public String context;
        public String time;
        public List<TaskOptionBean> taskOption;
    }

    public static class TaskOptionBean {
        public String val;
        public String url;
    }
}
