/*
 * Data holder for status, version and msg strings and a list of BodyBean member records; each
 * record's meteStr list holds MeteStrBean entries, which are declared at the top level rather than
 * inside BodyBean. No field carries logic.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class UserMemberInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;

    public List<BodyBean> body;

    public static class BodyBean {
        public String data;
        public String progress;
        public String bz;
        public String aid;
        public int sex;
        public String name;
        public int age;
        public String auditUrl;
        public String images;
        public String userStatus;
        public String userPhone;
        public String mid;
        public String teamName;
        public String tjCode;

        /**
         * Declared as ArrayList, not List, so any value assigned must be that type.
         */
        public ArrayList<MeteStrBean> meteStr;
    }

    public static class MeteStrBean {

        public int bid;
        public String name;
        public String enName;
        public String unit;

        @Override
        public String toString() {
            // Prints fields in reverse of declaration order: unit, enName, name, then bid.
            return "MeteStrBean{" + "unit='" + unit + '\'' + ", enName='" + enName + '\'' + ", name='" + name + '\'' + ", bid=" + bid + '}';
        }
    }
}
