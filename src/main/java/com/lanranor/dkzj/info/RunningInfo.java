package com.lanranor.dkzj.info;

/**
 * 跑步信息的Bean
 */

public class RunningInfo {
    /**
     * 跑步热量
     */
    public double calorie;
    /**
     * 跑步距离
     */
    public double distance;
    /**
     * 步数
     */
    public int step_num;
}
