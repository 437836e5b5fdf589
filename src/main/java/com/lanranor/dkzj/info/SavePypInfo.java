/*
 * Holds a string body together with msg and status strings.
 */
package com.lanranor.dkzj.info;

public class SavePypInfo {
    public String body;
    public String msg;
    public String status;
}
