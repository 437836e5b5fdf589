/*
 * Nested holders for a course list response: body holds pages, and each page has its course
 * entries in objs.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Course list response; the first body entry holds the courses under "objs".
 */
public class CourseInfo {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ObjsBean> objs;

        public List<ObjsBean> getObjs() {
            return objs;
        }

        /**
         * One course: the img, title and endReport strings, returned as received with no parsing.
         */
        public static class ObjsBean {
            private String img;
            private String title;
            private String endReport;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getEndReport() {
                return endReport;
            }
        }
    }
}
