/*
 * Holder for a course list response in which each body entry is one course with image, name, zy,
 * lessonStatus and a start time.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * List of courses; lessonStatus 0 means not yet started, 1 means under way.
 */
public class CourseListInfo {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String img;
        private String name;
        private String zy;
        /**
         * A plain int from the response; this class does not check it against the two known
         * values.
         */
        private int lessonStatus;
        private String startTime;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getZy() {
            return zy;
        }

        public int getLessonStatus() {
            return lessonStatus;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
