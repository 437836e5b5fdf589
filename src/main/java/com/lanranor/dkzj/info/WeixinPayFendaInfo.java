/*
 * Holds status and msg plus a body list whose entries keep five values, the timestamp and id
 * included, all as strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class WeixinPayFendaInfo {

    public String status;
    public String msg;
    public List<BodyEntity> body;

    public static class BodyEntity {

        public String nStr;
        public String sgStr;
        public String prepay_id;
        public String timeStamp;
        public String fdId;
    }
}
