/*
 * Like response: status, message and a list of body items, each holding one sucess string.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

/**
 * 点赞
 */
public class TicklingInfo {
    public String status;
    public String msg;
    public ArrayList<ticklingBody> body;
    public class ticklingBody{
        public String sucess;
    }
}
