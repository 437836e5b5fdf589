/*
 * Adds only an untyped body list to whatever BaseInfo supplies.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class DelScheduleInfo extends BaseInfo {
    public List<?> body;
}
