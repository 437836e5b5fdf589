/*
 * Extends BaseInfo with a private untyped body list and no accessors.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class MavinApplyInfo extends BaseInfo{

    private List<?> body;
}
