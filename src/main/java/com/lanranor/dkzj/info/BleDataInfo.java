/*
 * Holds one day's step, calorie and distance figures for a uid, all kept as strings.
 */
package com.lanranor.dkzj.info;

public class BleDataInfo {

    public String step;
    public String dayTime;
    public String calore;
    public String uid;
    public String distance;

}
