/*
 * Holds a response whose body is a single String, not a list.
 */
package com.lanranor.dkzj.info;

public class NewAddressInfo {

    public String status;
    public String msg;
    public String body;

}
