/*
 * Holds a page of point records as public fields keyed like the sample response. Each BodyEntity
 * in body carries the page number, the total page count and its RecordEntity list. Each
 * RecordEntity carries an addTime, a description, a points amount and a type, plus a toString that
 * prints all four.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PointRecordInfo {
    /**
     * status : 1
     * IOS_VERSION : 1.0
     * body : [{"totalPageCount":2,"records":[{"addTime":"2016","description":"脚","points":"-100.0","type":"-14"},{"addTime":"2016","description":"脚","points":"-1000.0","type":"-29"},{"addTime":"2016","description":"脚","points":"-1000.0","type":"-27"},{"addTime":"2016","description":"脚","points":"-10.0","type":"-33"},{"addTime":"2016","description":"脚","points":"-10.0","type":"-31"},{"addTime":"2016","description":"脚","points":"-2200.0","type":"-33"},{"addTime":"2016","description":"发表评论","points":"5.0","type":"25"},{"addTime":"2016","description":"关注","points":"100.0","type":"26"},{"addTime":"2016","description":"发布专家私信微说","points":"200.0","type":"26"},{"addTime":"2016","description":"脚部扫描","points":"1000.0","type":"29"}],"pageNo":"1"}]
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyEntity> body;

    public static class RecordEntity {
        /**
         * addTime : 2016
         * description : 脚
         * points : -100.0
         * type : -14
         */

        public String addTime;
        public String description;
        /**
         * Held as text with a sign and a decimal, such as "-100.0" or "1000.0", so sums or
         * comparisons need parsing first; negative and positive entries sit in the same list.
         */
        public String points;
        /**
         * Also text and signed in the sample, such as "-14" beside "25".
         */
        public String type;

        /**
         * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
         * one as ''.
         */
        @Override
        public String toString() {
            return "RecordEntity{" +
                    "addTime='" + addTime + '\'' +
                    ", description='" + description + '\'' +
                    ", points='" + points + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public static class BodyEntity {
        /**
         * totalPageCount : 2
         * records : [{"addTime":"2016","description":"脚","points":"-100.0","type":"-14"},{"addTime":"2016","description":"脚","points":"-1000.0","type":"-29"},{"addTime":"2016","description":"脚","points":"-1000.0","type":"-27"},{"addTime":"2016","description":"脚","points":"-10.0","type":"-33"},{"addTime":"2016","description":"脚","points":"-10.0","type":"-31"},{"addTime":"2016","description":"脚","points":"-2200.0","type":"-33"},{"addTime":"2016","description":"发表评论","points":"5.0","type":"25"},{"addTime":"2016","description":"关注","points":"100.0","type":"26"},{"addTime":"2016","description":"发布专家私信微说","points":"200.0","type":"26"},{"addTime":"2016","description":"脚部扫描","points":"1000.0","type":"29"}]
         * pageNo : 1
         */

        public int totalPageCount;
        /**
         * pageNo is a String while totalPageCount is an int, so comparing the two needs a
         * conversion first.
         */
        public String pageNo;
        public List<RecordEntity> records;
    }
}
