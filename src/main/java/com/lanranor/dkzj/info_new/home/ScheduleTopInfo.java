/*
 * Adds only an untyped public body list to BaseInfo.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class ScheduleTopInfo extends BaseInfo {

    public List<?> body;
}
