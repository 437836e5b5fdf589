/*
 * Plain holder of a status, message and version strings plus a body list; each body entry groups a
 * list of teachers and a list of students, each member having images, an integer id and a name.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ClassSettingInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    /**
     * Both lists sit side by side in one entry; either may be null if never assigned.
     */
    public static class BodyBean {

        public List<TeachersBean> teachers;

        public List<StudentsBean> students;
    }

    public static class TeachersBean {
        public String images;
        public String intro;
        public int teacherId;
        public String teacherName;
    }

    public static class StudentsBean {
        public String images;
        public int studentId;
        public String studentName;
    }


}
