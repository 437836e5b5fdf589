/*
 * Extends BaseInfo with a body list of entries holding name, image, time strings, a day count, int
 * hId, and check and warn status ints.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class PunchCardDetailInfo  extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {

        public String img;
        public String lastTime;
        public int days;
        public String name;
        public String nowTime;
        public int hId;
        public int checkStatus;
        public int warnStatus;
    }
}
