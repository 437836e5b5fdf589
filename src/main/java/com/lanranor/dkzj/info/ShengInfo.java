/*
 * Area node holding id, level, areaName, a string parentId and ShiInfo children.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class ShengInfo {
    public long id;
    public long level;
    public String areaName;
    public String parentId;
    public ArrayList<ShiInfo> childs;
}
