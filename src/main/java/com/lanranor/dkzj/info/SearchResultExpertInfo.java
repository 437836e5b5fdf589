/*
 * Holds a list of Body entries, each with a list of Users carrying trueName, uid and userImg
 * strings; both nested classes are non-static.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SearchResultExpertInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<Body> body;


    public class Body{

        public List<Users> users;
    }
    public class Users{

        public String trueName;
        public String uid;
        public String userImg;

    }


}
