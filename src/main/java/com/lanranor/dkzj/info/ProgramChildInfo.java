/*
 * Holds program detail as public fields: each BodyBean carries a title, media and share paths,
 * text and a recipe list of RecipeBean entries.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ProgramChildInfo {
    /**
     * status : 1
     * ANDROID_VERSION : 1.11
     * ANDROID_VERSION_CODE : 6
     * msg : null
     */

    public String status;
    /**
     * The IOS fields are absent from the sample, so they keep their default null unless set.
     */
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class RecipeBean {
        /**
         * aid : 178
         * readNum : 1462
         * zy : 征用
         * isGou : false
         */

        public String aid;
        public String title;
        public String img;
        /**
         * readNum is an int, such as 1462 in the sample, while aid stays text.
         */
        public int readNum;
        public String zy;
        /**
         * A primitive boolean, so it reads false whenever it is not set.
         */
        public boolean isGou;

    }

    public static class BodyBean {
        /**
         * zy : 征用
         * videoImg : /uimgs/video/05.png
         * videoUrl : /upMedia/video/05.mp4
         * shareUrl : http://sport.sina.com.cn/g/glpl/index.shtml#ADD
         * shareImg : /uimgs/video/05.png
         */
        public String title;
        public String zy;
        public String videoImg;
        public String videoUrl;
        public String context;
        public String shareUrl;
        public String shareImg;
        public List<RecipeBean> recipe;

    }
}
