/*
 * Holds status, msg and version strings plus a body that is a list of Double values.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class YunInfo {

    public String status;
    /**
     * The version fields here start with a lowercase letter, unlike the uppercase spellings in the
     * other holders.
     */
    public String aNDROID_VERSION_CODE;
    public String iOS_VERSION;
    public String aNDROID_VERSION;
    public String iOS_VERSION_CODE;
    public String msg;
    public List<Double> body;
}
