/*
 * Same fields as SimpleInfo plus a body string, though the two classes are unrelated types.
 */
package com.lanranor.dkzj.info;

/**
 * 请求简单信息的bean，状态码，和一段描述
 */
public class SimpleInfo2 {
    public String status;
    public String msg;
    public String body;
}
