/*
 * Data holder whose body entries carry one int, listenNum.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class PlayTodayReportInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int listenNum;
    }

}
