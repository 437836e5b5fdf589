/*
 * Holds only the status and msg strings; both stay null until assigned.
 */
package com.lanranor.dkzj.info;

/**
 * 请求简单信息的bean，状态码，和一段描述
 */
public class SimpleInfo {
    public String status;
    public String msg;
}
