/*
 * Minimal result that holds only a status string and a message.
 */
package com.lanranor.dkzj.info_new;

public class CommonSendInfo {

    public String msg;
    public String status;

}
