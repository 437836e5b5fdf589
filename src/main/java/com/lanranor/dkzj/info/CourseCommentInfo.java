/*
 * Nested holders for a paged comment response. body holds pages, each page has its totalPage and
 * its comments in objs, and each comment carries its sender's name and avatar. Only the like count
 * and the like state have setters, so a list can change them on a comment in place.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Paged comments of a course or article; the first body entry holds one page.
 */
public class CourseCommentInfo {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Number of pages the server reports for the whole comment list.
         */
        private int totalPage;
        private List<ObjsBean> objs;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ObjsBean> getObjs() {
            return objs;
        }

        /**
         * One comment; zanStatus 1 means the current user has liked it.
         */
        public static class ObjsBean {
            private long cid;
            private String content;
            private String time;
            private int zanNum;
            private int zanStatus;
            private SendUserBean sendUser;

            public long getCid() {
                return cid;
            }

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }

            public int getZanNum() {
                return zanNum;
            }

            /**
             * Paired with setZanStatus; this object does not keep the two in step, so the caller
             * sets both.
             */
            public void setZanNum(int zanNum) {
                this.zanNum = zanNum;
            }

            public int getZanStatus() {
                return zanStatus;
            }

            public void setZanStatus(int zanStatus) {
                this.zanStatus = zanStatus;
            }

            public SendUserBean getSendUser() {
                return sendUser;
            }

            /**
             * Sender shown with the comment: an avatar image string and a display name.
             */
            public static class SendUserBean {
                private String userImg;
                private String userName;

                public String getUserImg() {
                    return userImg;
                }

                public String getUserName() {
                    return userName;
                }
            }
        }
    }
}
