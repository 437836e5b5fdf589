/*
 * Plain holder of a status, message and version strings plus a list of entries with a device name,
 * sn, dId, image, binding date and goods id, all kept as strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class DeviceListInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String deviceName;
        public String sn;
        public String dId;
        public String img;
        public String bangDate;
        public String zy;
        public String goods_id;
    }
}
