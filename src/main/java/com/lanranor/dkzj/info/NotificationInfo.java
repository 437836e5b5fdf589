/*
 * Pairs a package name with a message text; its only constructor sets both, though the fields stay
 * public and can be changed.
 */
package com.lanranor.dkzj.info;

/**
 * description：通知栏信息
 */
public class NotificationInfo {
    public String packageName;
    public String msg;

    public NotificationInfo(String packageName,String msg){
        this.packageName = packageName;
        this.msg = msg;
    }
}
