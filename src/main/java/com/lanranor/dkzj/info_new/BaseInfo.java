/*
 * Common holder for the platform version strings, status and msg that several response classes in
 * this package inherit by extending it, each adding its own body list.
 */
package com.lanranor.dkzj.info_new;

/*
    基础公用类
 */
public class BaseInfo<T>{

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    /**
     * Builds a one-line dump of all six fields. Any field still null prints as the text null.
     */
    @Override
    public String toString() {
        return "BaseInfo{" +
                "IOS_VERSION_CODE='" + IOS_VERSION_CODE + '\'' +
                ", IOS_VERSION='" + IOS_VERSION + '\'' +
                ", status='" + status + '\'' +
                ", ANDROID_VERSION_CODE='" + ANDROID_VERSION_CODE + '\'' +
                ", ANDROID_VERSION='" + ANDROID_VERSION + '\'' +
                ", msg='" + msg + '}';
    }
}
