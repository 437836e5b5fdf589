/*
 * Holds one area entry with an id, a name, a level and a parentId.
 */
package com.lanranor.dkzj.info;

public class QuInfo {
    public long id;

    public String areaName;

    public long level;
    public long parentId;
}
