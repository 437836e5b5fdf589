/*
 * Data holder whose body lists banner entries, each an image reference and a path string.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class BannerInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {

        public String img;
        public String path;
    }
}
