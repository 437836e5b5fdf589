package com.lanranor.dkzj.info;

import java.util.ArrayList;

/**
 * 为了自定义控件 每个item的model实体类
 */
public class MetaListInfo {

    /**
     * 主标题的集合
     */
    public ArrayList<String> nameList;
    /**
     * 每个主标题下the detail
     */
    public ArrayList<String> valueList;

    /**
     * 副标题的集合
     */
    public ArrayList<String> unitList;

    /**
     * 是否隐藏副标题
     */
    public ArrayList<Boolean> isShow;
}
