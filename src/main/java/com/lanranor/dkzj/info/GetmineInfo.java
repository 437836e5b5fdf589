/*
 * Plain data holder with status, msg and a list of body entries; Body is an inner, non-static
 * class, so creating one needs an enclosing GetmineInfo instance.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class GetmineInfo {


    public String status;
    public String msg;
    public ArrayList<Body> body;

    public class Body {

        public String mobile;
        public String userImg;
        public long credit;
        public long order_submit;
        public long order_pay;
        public long order_shipping;
        public long order_evaluate;
        public long order_finish;
    }
}
