/*
 * Plain data holder with no logic: body lists entries that each pair a trueName with a list of
 * measured data items and one team, and the team lists its members.
 */
package com.lanranor.dkzj.info_new.group;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class HealthDataInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public String trueName;
        public List<MeteDataBean> meteData;
        public TeamBean team;
    }

    public static class MeteDataBean {
        /**
         * value is a String kept apart from unit, so callers must parse it before doing any math.
         */
        public int bid;
        public String value;
        public String img;
        public String name;
        public String unit;
        public String word;
    }

    public static class TeamBean {
        public String name;
        public int tid;
        public List<MemberBean> member;

        public static class MemberBean {
            public String name;
            public String userImg;
            public int type;
            public String honor;
            public String describe;
        }
    }
}
