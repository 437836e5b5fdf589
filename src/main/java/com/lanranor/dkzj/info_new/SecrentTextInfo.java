/*
 * Holds only status, msg and a body list of entries, each pairing a secrentText string with a uid.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class SecrentTextInfo {

    public String status;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String secrentText;
        public String uid;
    }
}
