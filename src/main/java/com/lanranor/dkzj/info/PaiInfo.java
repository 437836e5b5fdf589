/*
 * Holds a paged response whose body entries list pyp records, each with an int id, an image and an
 * add time.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PaiInfo {

    public String status;
    public String msg;
    public List<BodyEntity> body;

    public static class BodyEntity {

        public int totalPage;
        public int pageSize;
        public int rows;
        public int currentPage;
        public List<PypBean> pyp;
    }

    public static class PypBean {

        public int pypId;
        public String img;
        public String addTime;
    }
}
