/*
 * Extends BaseInfo with a body list of entries carrying name, image, time strings, days, int hId
 * and int checkStatus.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class UserHablitInfo  extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {

        public String img;
        public String lastTime;
        public int days;
        public String name;
        public String nowTime;
        public int hId;
        public int checkStatus;
    }
}
