/*
 * Plain data holders: a top-level record whose body list holds paging blocks, each with int delete
 * and addStatus flags. Each block also has a purpose list of entries carrying author details,
 * text, an image URL, a like count and liker images.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class GoalInfoV2 {

    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int delete;
        public int currentPage;
        public int totalPage;
        public int rows;
        public int pageSize;
        public int addStatus;
        public List<PurposeBean> purpose;
    }

    public static class PurposeBean {

        public String honor;
        public String trueName;
        public String uImg;
        public int pid;
        public int zanNum;
        public String content;
        public String imageUrl;
        public int sender;
        public String endTime;
        /**
         * Null until assigned; nothing here keeps its size equal to zanNum.
         */
        public List<String> zanImgs;
    }
}
