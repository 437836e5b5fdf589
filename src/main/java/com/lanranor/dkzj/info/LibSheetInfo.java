/*
 * Public-field holder whose BodyBean has a sheet_scale string and two lists, libq and libr.
 * LibqBean and LibrBean have identical mid and name fields but are separate types, so an element
 * of one cannot be added to a list of the other.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class LibSheetInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {

        public String sheet_scale;

        public List<LibqBean> libq;

        public List<LibrBean> libr;
    }

    public static class LibqBean {
        public String mid;
        public String name;
    }

    public static class LibrBean {
        public String mid;
        public String name;
    }
}
