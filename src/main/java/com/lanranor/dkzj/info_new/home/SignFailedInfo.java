/*
 * Declares a private untyped body list, with no accessor in this class.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class SignFailedInfo extends BaseInfo {

    private List<?> body;
}
