/*
 * Holds one page of comment entries as a three-level tree. The outer object carries status, msg
 * and the four version strings beside a body list. Each BodyEntity carries paging counts beside an
 * objs list, and each ObjsEntity is one entry. There is no logic beyond fields with plain setters
 * and getters: builders use the implicit no-argument constructors and the setters, and readers
 * walk getBody, then getObjs, then the entry getters. Nothing checks the paging counts against the
 * list sizes.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentInfo {

    private String ANDROID_VERSION;
    private String ANDROID_VERSION_CODE;
    private String IOS_VERSION;
    private String IOS_VERSION_CODE;
    private String msg;
    private String status;
    /**
     * Null until setBody is called. Every path to the entries goes through this list, so readers
     * must check it and its size before taking element 0.
     */
    private List<BodyEntity> body;

    public void setANDROID_VERSION(String ANDROID_VERSION) {
        this.ANDROID_VERSION = ANDROID_VERSION;
    }

    public void setANDROID_VERSION_CODE(String ANDROID_VERSION_CODE) {
        this.ANDROID_VERSION_CODE = ANDROID_VERSION_CODE;
    }

    public void setIOS_VERSION(String IOS_VERSION) {
        this.IOS_VERSION = IOS_VERSION;
    }

    public void setIOS_VERSION_CODE(String IOS_VERSION_CODE) {
        this.IOS_VERSION_CODE = IOS_VERSION_CODE;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getBody.
     */
    public void setBody(List<BodyEntity> body) {
        this.body = body;
    }

    public String getANDROID_VERSION() {
        return ANDROID_VERSION;
    }

    public String getANDROID_VERSION_CODE() {
        return ANDROID_VERSION_CODE;
    }

    public String getIOS_VERSION() {
        return IOS_VERSION;
    }

    public String getIOS_VERSION_CODE() {
        return IOS_VERSION_CODE;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object.
     */
    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {

        /**
         * The four paging counts are independent ints that read 0 when never set. The class
         * neither derives one from another nor checks them against objs.
         */
        private int currentPage;
        private int pageSize;
        private int rows;
        private int totalPage;
        private List<ObjsEntity> objs;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setObjs(List<ObjsEntity> objs) {
            this.objs = objs;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getRows() {
            return rows;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ObjsEntity> getObjs() {
            return objs;
        }

        /**
         * One entry in the page. All of its fields are private with accessors except imgs.
         */
        public static class ObjsEntity {

            private String evaluatesAddTime;
            private int evaluatesDescription;
            private String evaluatesGoodsSpec;
            /**
             * Public with no getter or setter, so it is read and assigned directly. It stays null
             * unless something assigns it, even when every other field has been set.
             */
            public ArrayList<String> imgs;
            private int evaluatesId;
            private String evaluatesInfo;
            private String trueName;
            private String user_img;
            /**
             * Like evaluatesId and evaluatesDescription, this is an int that reads 0 when never
             * set, so 0 cannot be told apart from an absent value.
             */
            private int userid;

            public void setEvaluatesAddTime(String evaluatesAddTime) {
                this.evaluatesAddTime = evaluatesAddTime;
            }

            public void setEvaluatesDescription(int evaluatesDescription) {
                this.evaluatesDescription = evaluatesDescription;
            }

            public void setEvaluatesGoodsSpec(String evaluatesGoodsSpec) {
                this.evaluatesGoodsSpec = evaluatesGoodsSpec;
            }

            public void setEvaluatesId(int evaluatesId) {
                this.evaluatesId = evaluatesId;
            }

            public void setEvaluatesInfo(String evaluatesInfo) {
                this.evaluatesInfo = evaluatesInfo;
            }

            public void setTrueName(String trueName) {
                this.trueName = trueName;
            }

            public void setUser_img(String user_img) {
                this.user_img = user_img;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getEvaluatesAddTime() {
                return evaluatesAddTime;
            }

            public int getEvaluatesDescription() {
                return evaluatesDescription;
            }

            public String getEvaluatesGoodsSpec() {
                return evaluatesGoodsSpec;
            }

            public int getEvaluatesId() {
                return evaluatesId;
            }

            public String getEvaluatesInfo() {
                return evaluatesInfo;
            }

            public String getTrueName() {
                return trueName;
            }

            public String getUser_img() {
                return user_img;
            }

            public int getUserid() {
                return userid;
            }
        }
    }
}
