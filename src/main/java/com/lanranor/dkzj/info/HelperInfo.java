/*
 * Holder for a question list response: status and msg sit beside the body pages, and each page has
 * its questions in objs.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Answered questions: per question the asker's avatar, the question, the answering expert's name
 * and title, and the time.
 */
public class HelperInfo {

    public String status;
    public String msg;
    public List<BodyEntity> body;

    public static class BodyEntity {

        public List<ObjsEntity> objs;

        /**
         * Read-only once filled: the fields have getters and no setters, and addTime stays an
         * unparsed string.
         */
        public static class ObjsEntity {

            private String userImg;
            private String question;
            private String a_trueName;
            private String a_title;
            private String addTime;

            public String getUserImg() {
                return userImg;
            }

            public String getQuestion() {
                return question;
            }

            public String getA_trueName() {
                return a_trueName;
            }

            public String getA_title() {
                return a_title;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
