/*
 * Extends BaseInfo with body as a plain list of strings.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class PhoneCheckCodeInfo extends BaseInfo {

    public List<String> body;

}
