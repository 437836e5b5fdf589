/*
 * Public-field holder: status, msg and version strings beside a body list of BodyBean. Each
 * BodyBean pairs a type string with a list of GroupBean entries holding counters and identifiers.
 * There are no methods.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class GroupDynamicInfo {

    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String type;

        public List<GroupBean> group;

    }

    /**
     * Declared directly inside GroupDynamicInfo rather than inside BodyBean, so it is referenced
     * as GroupDynamicInfo.GroupBean.
     */
    public static class GroupBean {
        public int unreadMessages;
        public String zy;
        public String name;
        public int num;
        public String gid;
        //0不显示新消息1显示小红点
        public int sys_msg;

    }
}
