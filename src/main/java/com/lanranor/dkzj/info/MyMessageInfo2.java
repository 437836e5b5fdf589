/*
 * Holds a response with a status, a message and a list of messages, each with a long pid, text,
 * time and a long type.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class MyMessageInfo2 {
    public String status;
    public String msg;
    public ArrayList<Body> body;

    public class Body {
        public long pid;
        public String msg;
        public String addTime;
        public long type;
    }
}
