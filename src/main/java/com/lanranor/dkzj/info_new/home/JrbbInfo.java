/*
 * Paged data holder like the other list results; each objs entry describes one item with text,
 * audio, image, share and listening-count fields.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class JrbbInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public int tid;
        public String title;
        public String time;
        public String autor;
        public String zy;
        public int term;
        public String content;
        public String image;
        public String shareUrl;
        public String audio;
        public String tag;
        public String logo;
        public int listenNum;
        public int second;

        /**
         * isChecked starts false on each new instance and is the only field here given an initial
         * value.
         */
        public boolean isChecked = false;
    }
}
