/*
 * Holds a list of records as public fields keyed like the sample response: each BodyBean carries
 * text, a name, a tid and an ops list of OpsBean entries, and none of the types has methods.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PlanRecordInfo {

    /**
     * status : 1
     * IOS_VERSION : 1.0
     * body : [{"contexnt":"测试记录123","ops":[{"anid":2,"opUrls":"","onos":"","vals":"","pxs":0}],"name":"愉快的记录","tid":19},{"contexnt":"测试记录456","ops":[{"anid":2,"opUrls":"","onos":"测试别","vals":"","pxs":0},{"anid":1,"opUrls":"测试记录233","onos":"","vals":"","pxs":0}],"name":"测试","tid":19},{"contexnt":"测记录789","ops":[],"name":"gfddhhmggnn","tid":22}]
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

    /**
     * In the sample, unset string fields arrive as empty strings rather than being absent, and pxs
     * is 0.
     */
    public static class OpsBean {
        /**
         * anid : 2
         * opUrls :
         * onos :
         * vals :
         * pxs : 0
         */

        public int anid;
        public String opUrls;
        public String onos;
        public String vals;
        public int pxs;

    }

    public static class BodyBean {
        /**
         * contexnt : 测试记录123
         * ops : [{"anid":2,"opUrls":"","onos":"","vals":"","pxs":0}]
         * name : 愉快的记录
         * tid : 19
         */

        public String contexnt;
        /**
         * Two sample records share tid 19, so tid does not single out one record.
         */
        public String name;
        public int tid;
        public List<OpsBean> ops;

    }
}
