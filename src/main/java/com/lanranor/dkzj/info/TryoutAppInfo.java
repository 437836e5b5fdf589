/*
 * Holds a trial questionnaire response: each BodyBean carries the delivery address, goods name,
 * trial price and main image, plus a list of questions, each with its number, id and answer
 * options. All nested types are static.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 试用试用调查问卷；
 */
public class TryoutAppInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public AddressBean address;
        public String goods_name;
        public double try_price;
        public String goods_main_img;
        public List<QuestionBean> questions;
    }

    /**
     * Holds the recipient's contact and address details, including ID card number and mobile.
     */
    public static class AddressBean {
        public String areaId;
        public String IDCard;
        public int addressId;
        public int state;
        public String area_info;
        public String zip;
        public String areaName;
        public String name;
        public String mobile;
    }

    public static class QuestionBean {

        public String title;
        public int qNo;
        public int qid;
        public List<AnswersBean> answers;
    }

    public static class AnswersBean {
        public String name;
        public int aid;
        public String anum;

        /**
         * Prints name, aid and anum of one answer option.
         */
        @Override
        public String toString() {
            return "AnswersBean{" +
                    "name='" + name + '\'' +
                    ", aid=" + aid +
                    ", anum='" + anum + '\'' +
                    '}';
        }
    }

}
