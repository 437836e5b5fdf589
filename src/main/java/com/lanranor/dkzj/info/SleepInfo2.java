/*
 * Pairs an int time with a text info string, both set by the constructor.
 */
package com.lanranor.dkzj.info;

public class SleepInfo2 {
    public int time;
    public String info;
    public SleepInfo2(int time, String info) {
        this.info = info;
        this.time = time;
    }
}
