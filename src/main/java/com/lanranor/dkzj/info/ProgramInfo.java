package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Response model for a program with its tasks, suggestions and submitting user.
 */
public class ProgramInfo {

    /**
     * status : 1
     * IOS_VERSION : 2.7.2
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 2.7.2
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    /**
     * One task. Its tid is a string, while type, status, isGou and isFinish are ints.
     */
    public static class TasksBean {
        /**
         * tid : 1
         * title : 今年夏天你要start someone的最爱猫系家具
         * zy : 征用
         * type : 2
         * img :
         * status : 3
         * isGou : 0
         * isFinish : 0
         */

        public String tid;
        public String title;
        public String zy;
        public int type;
        public String img;
        public int status;
        /**
         * An int here, while ProgramChildInfo's isGou is a boolean. The two models do not share a
         * type for this key.
         */
        public int isGou;
        public int isFinish;

    }

    /**
     * A suggested article. Its aid is a string, and type is an int.
     */
    public static class SuggestsBean {
        /**
         * type : 0
         * aid : 46
         * title : 永远五点起床治不好？推荐你一个低调炫富的利器
         * articleImg : http://baby.sina.com.cn/edu/17/0412/08/300634522.html
         * zy : 征用
         */

        public int type;
        public String aid;
        public String title;
        /**
         * In the sample this holds a page address rather than an image path.
         */
        public String articleImg;
        public String zy;

    }

    /**
     * The user who submitted the program. In the sample, info packs several parts separated by
     * "|".
     */
    public static class SendUserBean {
        /**
         * uid : 1
         * title : 提交者
         * word : 美好的一天，从学习一件技能开始。
         * userImg : /upMedia/2016-10-14/1476414252iFrO.png
         * info : 41岁|摄影达人|美食家|一线城市
         */

        public int uid;
        public String title;
        public String word;
        public String userImg;
        public String info;
        /**
         * Not present in the sample. It stays null unless the response includes it.
         */
        public String trueName;

    }

    /**
     * One program entry. shareUrl, sendUser and imgs appear as fields but not in the sample.
     */
    public static class BodyBean {
        /**
         * title : 1
         * zy : 征用
         * finishNum : 2
         * shareImg : /uimgs/suggestions/142.png
         * tasks : [{"tid":"1","title":"今年夏天你要start someone的最爱猫系家具","zy":"征用","type":2,"img":"","status":3,"isGou":0,"isFinish":0}]
         * suggests : [{"type":0,"aid":"46","title":"永远五点起床治不好？推荐你一个低调炫富的利器","articleImg":"http://baby.sina.com.cn/edu/17/0412/08/300634522.html","zy":"征用"}]
         * tj_resion : ewe
         * sid : 142
         */

        public String title;
        public String zy;
        public int finishNum;
        public String shareUrl;
        public String shareImg;
        /**
         * The key tj_resion is spelled as in the sample response, so the field must keep that
         * spelling.
         */
        public String tj_resion;
        public int sid;
        public SendUserBean sendUser;
        public List<TasksBean> tasks;
        public List<SuggestsBean> suggests;
        public List<String> imgs;

    }
}
