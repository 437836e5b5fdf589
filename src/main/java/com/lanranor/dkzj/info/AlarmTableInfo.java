/*
 * Holds one alarm entry: id, title, text, and start and end times stored as long values.
 */
package com.lanranor.dkzj.info;

public class AlarmTableInfo {

    public String alarmId;
    public String title;
    public String info;
    public long timeStart;
    public long timeEnd;

}
