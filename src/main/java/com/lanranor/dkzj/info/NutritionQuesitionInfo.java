/*
 * Holds a paged response whose body entries list healthQuestion records with an oid, a type,
 * images, a title, content, an eid and a sendId.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * description：营养师点击问题
 */
public class NutritionQuesitionInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int currentPage;
        public int totalPage;
        public int pageSize;
        public int rows;
        public List<HealthQuestionBean> healthQuestion;
    }

    public static class HealthQuestionBean {

        /**
         * oid, eid and sendId are ints, so an unset id reads as 0 rather than null.
         */
        public int oid;
        public int type;
        public String images;
        public String title;
        public String content;
        public int eid;
        public int sendId;
    }
}
