/*
 * Holds a reply whose body is a single string, alongside status and msg.
 */
package com.lanranor.dkzj.info;

/**
 * 获取体征数据的结果
 */

public class CheckNum {

    public String body;
    public String msg;
    public String status;

}
