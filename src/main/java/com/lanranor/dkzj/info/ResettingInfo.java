/*
 * Plain holder for msg, status and a single string body.
 */
package com.lanranor.dkzj.info;

public class ResettingInfo {
    public String msg;
    public String status;
    public String body;//申请状态


}
