package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Paged list of answered questions; counts and the voice length arrive as strings.
 */
public class FendaListInfo {

    /**
     * Fields are public and unchecked; any of them may be null.
     */
    public List<BodyEntity> body;

    public static class BodyEntity {
        public List<ObjsEntity> objs;

        public static class ObjsEntity {
            public String question;
            /**
             * zan and listen are counts sent as strings; parse them before doing arithmetic.
             */
            public String zan;
            public String listen;
            /**
             * Length of the answer's voice clip; may be empty or not a number.
             */
            public String videoTime;
            /**
             * The expert who answered; may be null.
             */
            public AUserEntity aUser;

            public static class AUserEntity {
                public String userImg;
                public String userName;
                public String title;
            }
        }
    }
}
