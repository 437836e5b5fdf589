/*
 * Describes one task with its display text, icon, several int codes and an end time. It also holds
 * replies, each of which can carry an image, text, time and a list of options with a url and a
 * value.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class BaseTask{

    public String task_status;
    public String name;
    public String context;
    public String iconUrl;
    /**
     * type, carry, fenlei, scheme_type and finish are int codes whose values are not defined here.
     */
    public int type;
    public int tid;
    public int carry;
    public int fenlei;
    public int scheme_type;
    public int finish;
    public String endTime;
    public List<ReplyBean> reply;

    /**
     * 回答
     */

    public static class ReplyBean {
        public String img; //回复的图片
        public String context;
        public String time;
        public List<TaskOptionBean> taskOption;
    }

    /**
     * 答题选项
     */
    public static class TaskOptionBean {
        public String url;
        public String val;
    }
}
