package com.lanranor.dkzj.info_new;

/**
 * Answer to marking an exception record; status "1" means it succeeded, msg tells why otherwise.
 */
public class DelExceptionDataInfo {

    public String msg;
    /**
     * A string, so compare it with "1" rather than as an int.
     */
    public String status;
}
