/*
 * Area node with a long parentId, unlike ShengInfo's string one, and QuInfo children.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class ShiInfo {
    public long id;
    public long level;
    public String areaName;
    public long parentId;
    public ArrayList<QuInfo> childs;
}
