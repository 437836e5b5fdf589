/*
 * Same shape as SignFailedInfo: a private untyped body list and nothing else.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class SignSuccessInfo extends BaseInfo {

    private List<?> body;
}
