/*
 * Unlike the other holders, it has only status and msg at the top, and body is typed ArrayList.
 * Each BodyBean describes one item with bounds, a default, a length and a point count. min, max
 * and def are kept as strings, with no parsing or range checks here. Each item also holds a
 * datalist of time and value string pairs.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class HealthDataInfo2 {

    public String status;
    public String msg;
    public ArrayList<BodyBean> body;

    public static class BodyBean {

        public String name;
        public int type;
        public int bid;
        public String min;
        public String max;
        public String unit;
        public String def;
        public int len;
        public int pointNum;
        public String enName;

        public List<DatalistBean> datalist;
    }

    public static class DatalistBean {
        public String time;
        public String value;
    }
}
