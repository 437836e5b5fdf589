/*
 * Public-field holder whose Body is an inner class, not a static one, so each Body can only be
 * created from an enclosing Lableinfo instance.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class Lableinfo {

    public String aNDROID_VERSION;
    public String iOS_VERSION;
    public String msg;
    public String status;

    public ArrayList<Body> body;

    public class Body {
        public String mid;
        public String mName;
        public long select;

    }
}
