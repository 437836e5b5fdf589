/*
 * Holds an exam's questions as public fields keyed like the sample response. Each BodyBean carries
 * the order and exam ids, price, name and a question list. Each QuestionBean carries its title,
 * type, counts, rule, expression and score text, an answers list of AnswersBean entries and a
 * fillMap. Only fillMap has an initializer; every other field keeps its Java default until set.
 */
package com.lanranor.dkzj.info;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionInfos {

    /**
     * body : [{"oid":2,"examid":2,"price":1,"examname":"测试","question":[{"qid":1,"title":"吃什么药","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""}],"totals":2,"type":2,"postion":0},{"qid":2,"title":"吃什么药","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""},{"name":"没得吃","aid":3,"anum":""},{"name":"没得吃","aid":4,"anum":""}],"totals":2,"type":3,"postion":0},{"qid":3,"title":"吃 {2} 什么药 {2}","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""},{"name":"没得吃","aid":3,"anum":""},{"name":"没得吃","aid":4,"anum":""}],"totals":2,"type":5,"postion":0}]}]
     * status : 1
     * IOS_VERSION : 1.0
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
    public List<BodyBean> body;

    public static class AnswersBean {
        /**
         * name : 没得吃
         * aid : 1
         * anum :
         */

        public String name;
        public String aid;
        public String anum;
        /**
         * mostNum, leastNum and score are not in the sample, so they stay null unless filled.
         */
        public String mostNum;
        public String leastNum;
        public String score;

    }

    public static class QuestionBean {
        /**
         * qid : 1
         * title : 吃什么药
         * answers : [{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""}]
         * totals : 2
         * type : 2
         * postion : 0
         */

        public String answerRule;
        public String score;
        public String expression;
        /**
         * type is a String here although the sample lists 2, 3 and 5, so comparisons are by text.
         */
        public String type;
        public String title;
        /**
         * Created empty with each QuestionBean, so code can put String keys and values without a
         * null check unless the field is replaced.
         */
        public Map<String,String> fillMap = new HashMap<>();
        public int qid;
        public int totals;
        public int postion;
        public List<AnswersBean> answers;
    }

    public static class BodyBean {
        /**
         * oid : 2
         * examid : 2
         * price : 1.0
         * examname : 测试
         * question : [{"qid":1,"title":"吃什么药","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""}],"totals":2,"type":2,"postion":0},{"qid":2,"title":"吃什么药","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""},{"name":"没得吃","aid":3,"anum":""},{"name":"没得吃","aid":4,"anum":""}],"totals":2,"type":3,"postion":0},{"qid":3,"title":"吃 {2} 什么药 {2}","answers":[{"name":"没得吃","aid":1,"anum":""},{"name":"没得吃","aid":2,"anum":""},{"name":"没得吃","aid":3,"anum":""},{"name":"没得吃","aid":4,"anum":""}],"totals":2,"type":5,"postion":0}]
         */

        public String oid;
        public int examid;
        /**
         * price is a double, while oid is a String even though the sample gives it as 2.
         */
        public double price;
        public String examname;
        public List<QuestionBean> question;

    }
}
