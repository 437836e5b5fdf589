/*
 * Data holder whose body entries describe one sign record: text fields, an isPass int, payment
 * type and time, team name and image strings.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class SignMessageInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int aid;
        public String discomfort;
        public String bz;
        public String careQuestion;

        public String trueName;
        public int isPass;
        public String payType;
        public String payTime;
        public String teamName;

        /**
         * imgs is declared as the concrete ArrayList type, unlike the List fields elsewhere.
         */
        public ArrayList<String> imgs;
    }
}
