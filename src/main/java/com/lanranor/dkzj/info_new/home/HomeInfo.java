/*
 * Nested data holder for one composite result: each body entry groups a single today report, lists
 * of health cards, tasks and teams, and a health-exam block split into whole and single lists.
 * There is no logic here; callers read the public fields directly.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;
import com.lanranor.dkzj.info.BaseTask;

import java.util.List;

public class HomeInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public TodayReportBean todayReport;
        public List<HealthCardBean> healthCard;
        /**
         * taskBean adds nothing to BaseTask, so every task field comes from that class.
         */
        public List<taskBean> task;
        public List<TeamBean> team;
        public HealthExamBean healthExam;
    }

    public static class TodayReportBean {
        public String autor;
        public int id;
        public String img;
        public int listenNum;
        public String logo;
        public int second;
        public String shareUrl;
        public String tag;
        public String time;
        public String title;
        public String videoUrl;
        public String zy;
    }

    public static class HealthCardBean {

        public int hid;
        public String images;
    }

    public static class HealthExamBean {
        /**
         * The whole and single lists use separate classes with identical fields, so an item from
         * one list is not assignable to the other list's element type.
         */
        public List<HealthExamListWholeBean> healthExam_list_whole;

        public static class HealthExamListWholeBean {
            public String title;
            public int hid;
            public String images;
        }

        public List<HealthExamListSingleBean> healthExam_list_single;

        public static class HealthExamListSingleBean {
            public String title;
            public int hid;
            public String images;
        }
    }

    public static class TeamBean {
        public int tid;
        public String images;
        public int num;
        public List<MemberBean> member;

        public static class MemberBean {
            public String name;
            public int type;
            public String honor;
        }
    }

    public static class taskBean extends BaseTask {

    }

}
